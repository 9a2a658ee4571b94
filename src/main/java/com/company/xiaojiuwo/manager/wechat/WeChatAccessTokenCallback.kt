/*
 * Handles the reply of the access token check on an OkHttp thread. The body is parsed as
 * WxAccessTokenOutDateEntity. Errcode 0 moves on to fetching user info with the same token and
 * openid, and any other code asks WeChatManager to refresh the token. Network failures are only
 * printed.
 */
package com.company.xiaojiuwo.manager.wechat

import com.company.xiaojiuwo.entity.WxAccessTokenOutDateEntity
import com.google.gson.Gson

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class WeChatAccessTokenCallback constructor(
        private val accessToken: String,
        private val openid: String
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        println("--------------" + e.message)
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            val gson = Gson()
            val accessTokenOutDateEntity = gson.fromJson(response.body?.string(), WxAccessTokenOutDateEntity::class.java)
            val code = accessTokenOutDateEntity.errcode
            if (code == 0) {
                WeChatManager.getWxUserInfo(accessToken, openid)
            } else {
                WeChatManager.refreshToken(accessToken)
            }
        } catch (e: Exception) {
        }
    }
}
