/*
 * Adds query parameters to URLs, adding the user id only for logged-in users.
 */
package com.company.xiaojiuwo.manager

object H5Manager {

    fun appendUserIdParams(url: String): String {
        if (!UserInfoManager.isLogin()) {
            //如果未登录，直接返回
            return url
        }
        return appendParams(url, "userId", UserInfoManager.getUserId())
    }

    fun appendParams(url: String, key: String, value: String): String {
        // For example, "a?x=1" becomes "a?x=1&userId=5" and "a" becomes "a?userId=5". The key and
        // value are inserted as given.
        val mapFix = if (url.contains("?")) "&" else "?"
        return "$url$mapFix${key}=${value}"
    }
}
