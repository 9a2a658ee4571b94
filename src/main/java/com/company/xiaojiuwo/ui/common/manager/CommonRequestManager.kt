/*
 * Singleton issuing two requests through lazily built, shared view models: one stores the returned
 * VIP state in UserInfoManager, the other starts WeChat payment with the returned data. Null
 * responses and ret values other than 1 are ignored; exceptions thrown while handling a response
 * are only printed.
 */
package com.company.xiaojiuwo.ui.common.manager

import androidx.lifecycle.Observer
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.wechat.PayBan
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.manager.wechat.WeChatPayViewModel
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.vip.entity.request.VipInfoBean
import com.company.xiaojiuwo.ui.vip.viewmodel.VipViewModel

object CommonRequestManager {

    /**
     * Built on first use, then reused by every later call.
     */
    private val vipViewModel by lazy { VipViewModel() }

    private val weChatPayViewModel by lazy { WeChatPayViewModel() }

    fun getVipInfo(activity: BaseActivity) {
        // 不随页面结束：登录页请求后随即关闭，答复仍要保存
        vipViewModel
            .getVipInfo(VipInfoBean(vipType = "0"))
            .observeForever(Observer {
                try {
                    // Only ret 1 counts as success; otherwise the stored VIP state stays
                    // unchanged.
                    if (it != null && it.ret == 1) {
                        UserInfoManager.saveUserVipStatus(it.data.vipState)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
    }

    /**
     * 获取微信支付
     */
    fun getWeChatPayInfo(activity: BaseActivity, orderId: String, activityId: String) {
        // Loading starts before the request; the observer ends it after any response, successful
        // or not.
        activity.loading(false)
        weChatPayViewModel
            .weChatPay(PayBan(orderId = orderId, activityId = activityId))
            .observe(activity, Observer {
                try {
                    if (it != null && it.ret == 1) {
                        WeChatManager.startWeChatPay(it.data)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                activity.finishLoading()
            })
    }

}
