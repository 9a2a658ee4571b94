/*
 * Exposes the WeChat pay info request for a PayBan as LiveData, delegating straight to
 * Api.api.weChatPay.
 */
package com.company.xiaojiuwo.manager.wechat

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.WeChatPayEntity
import com.company.xiaojiuwo.net.Api

/**
 * 微信支付 获取微信支付信息
 */
class WeChatPayViewModel : ViewModel() {

    fun weChatPay(payBan: PayBan): LiveData<WeChatPayEntity> = Api.api.weChatPay(payBan)
}
