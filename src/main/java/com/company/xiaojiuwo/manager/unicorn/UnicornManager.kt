/*
 * Wraps the ServiceChat customer-service API in one object: user info is set after login and
 * cleared on logout, and the chat page opens with an optional product card built by
 * getProductDetail. init does nothing, so the other calls need no setup step first.
 */
package com.company.xiaojiuwo.manager.unicorn

import android.content.Context
import servicechat.ProductCard
import servicechat.ServiceChat

/**
 * 在线客服管理类
 */
object UnicornManager {

    /**
     * 客服服务无需注册，启动时不做事
     */
    fun init(context: Context) {}

    /**
     * 登录后把用户信息交给客服
     */
    fun setUserInfo(userId: String, nickname: String, mobile: String, avatarUrl: String) {
        ServiceChat.setUser(userId, nickname, mobile, avatarUrl)
    }

    /**
     * 退出登录时清除客服中的用户和会话
     */
    fun logout() {
        ServiceChat.logout()
    }

    /**
     * 打开客服页面；product 为空时不带商品卡片
     */
    fun openServicePage(context: Context, title: String, sourceUri: String, sourceTitle: String, product: ProductCard?) {
        ServiceChat.open(context, title, sourceTitle, product)
    }

    /**
     * 客服页面中显示的商品卡片
     */
    fun getProductDetail(title: String, desc: String, picture: String, note: String) = ProductCard(title, desc, picture, note)

    /**
     * 最后一条客服消息，没有时为空串
     */
    fun getLastMessage(): String = ServiceChat.lastMessage()
}
