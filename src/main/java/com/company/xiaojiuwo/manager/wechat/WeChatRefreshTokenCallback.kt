/*
 * Receives the token refresh reply on an OkHttp thread and only prints the body or failure
 * message. Nothing is stored.
 */
package com.company.xiaojiuwo.manager.wechat

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class WeChatRefreshTokenCallback : Callback {
    override fun onFailure(call: Call, e: IOException) {
        println("-------刷新token-------" + e.message)
    }

    override fun onResponse(call: Call, response: Response) {
        println("----------刷新token----" + response.body?.string())
    }
}
