/*
 * Receives callbacks from the WeChat SDK. onCreate hands the launching intent to
 * WeChatManager.api, which calls back into onReq or onResp on this same activity. A show-message
 * request whose messageExt is JSON opens CutActiveChangeDetailActivity with its orderId and
 * userId. Responses are passed on through WeChatManager.isAuthSuccess. Each callback ends with
 * finish(), so the activity closes once it has forwarded the event.
 */
package com.company.xiaojiuwo.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.ui.cutprice.CutActiveChangeDetailActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import org.json.JSONObject

class WXEntryActivity : Activity(), IWXAPIEventHandler {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When api is null, neither callback runs, so nothing here calls finish().
        WeChatManager.api?.handleIntent(intent, this)
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    override fun onReq(p0: BaseReq?) {

        try {
            if (p0?.type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
                if (p0 is ShowMessageFromWX.Req) {
                    val wxMediaMessage: WXMediaMessage = p0.message
                    val messageExt = wxMediaMessage.messageExt
                    // Parsing null or malformed text, or calling getString on a missing key,
                    // throws. The catch absorbs that, so no screen opens, but finish() still runs.
                    var jsonObj = JSONObject(messageExt)
                    startActivity(
                        Intent(
                            this@WXEntryActivity,
                            CutActiveChangeDetailActivity::class.java
                        ).putExtra("orderId", jsonObj.getString("orderId"))
                            .putExtra("userId", jsonObj.getString("userId"))
                    )
                }
            }
        } catch (e: Exception) {

        }
        finish()
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    override fun onResp(baseResp: BaseResp?) {
        // Only log non-sensitive fields; the full response can carry an auth code
        Log.i("aaaaabc", "type=${baseResp?.type} errCode=${baseResp?.errCode}")
        // Posts the raw response, which may be null. Observers must check its type and errCode
        // themselves.
        WeChatManager.isAuthSuccess.postValue(baseResp)
        finish()
    }
}
