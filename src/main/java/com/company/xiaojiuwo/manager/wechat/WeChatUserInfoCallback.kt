/*
 * Receives the sns/userinfo reply on an OkHttp thread. The body or failure message is only
 * printed, and nothing is parsed or kept.
 */
package com.company.xiaojiuwo.manager.wechat

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class WeChatUserInfoCallback : Callback {

    override fun onFailure(call: Call, e: IOException) {
        println("--------用户信息------" + e.message)
    }

    override fun onResponse(call: Call, response: Response) {
        println("---------用户信息------" + response.body?.string())
    }
}
