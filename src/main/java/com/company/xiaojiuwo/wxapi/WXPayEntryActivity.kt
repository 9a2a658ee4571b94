/*
 * Receives WeChat payment results. onCreate passes the intent to the shared WeChatManager.api,
 * which calls onReq or onResp here. A request only closes the activity. onResp reports the result
 * in one of two ways, chosen by WeChatPayManager.payCallBackType. It reads orderId, payType and
 * isNewCreateOrder, which must be set on WeChatPayManager before the payment is launched. In this
 * code, errCode 0 is success, -2 is a user cancel and any other value is a failure.
 */
package com.company.xiaojiuwo.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.company.xiaojiuwo.entity.MessageEvent
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.manager.wechat.WeChatPayManager
import com.company.xiaojiuwo.ui.cutprice.PayInfoActivity
import com.company.xiaojiuwo.ui.order.OrderDetailActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WeChatManager.api?.handleIntent(intent, this)
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    override fun onReq(p0: BaseReq?) {
        finish()
    }

    override fun onResp(baseResp: BaseResp?) {
        // Mode 1 reports through EventBus instead of opening a screen. For example, errCode 0
        // posts MessageEvent(0, "支付成功").
        if (WeChatPayManager.payCallBackType == 1) {
            var msg = ""
            // Type codes are 0 for success, 1 for cancel and 2 for failure. A null response gives
            // a null errCode, which falls to the else branch and posts type 2.
            var type = 0
            when (baseResp?.errCode) {
                -2 -> {
                    msg = "取消支付"
                    type = 1
                }
                0 -> msg = "支付成功"
                else -> {
                    msg = "支付失败"
                    type = 2
                }
            }
            EventBus.getDefault().post(MessageEvent(type, msg))
        } else when (baseResp?.errCode) {
            0 -> startActivity(
                Intent(
                    this@WXPayEntryActivity,
                    PayInfoActivity::class.java
                ).putExtra("isSuccess", true)
                    .putExtra("orderId", WeChatPayManager.orderId)
                    .putExtra("payType", WeChatPayManager.payType)
            )
            -2 -> {
                // On cancel, only a newly created order opens its detail page. Clearing the flag
                // stops a later cancel from opening it again. Otherwise nothing opens.
                if (WeChatPayManager.isNewCreateOrder) {
                    WeChatPayManager.isNewCreateOrder = false
                    startActivity(
                        Intent(this@WXPayEntryActivity, OrderDetailActivity::class.java)
                            .putExtra(
                                "orderId",
                                WeChatPayManager.orderId
                            )
                            .putExtra("isFromPay", true)
                    )
                }
            }
            else -> startActivity(
                Intent(
                    this@WXPayEntryActivity,
                    PayInfoActivity::class.java
                ).putExtra("isSuccess", false)
                    .putExtra("orderId", WeChatPayManager.orderId)
                    .putExtra("payType", WeChatPayManager.payType)
            )
        }

        // Runs after every branch, so the activity closes once the result has been handled.
        finish()
    }
}
