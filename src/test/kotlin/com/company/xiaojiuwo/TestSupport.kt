package com.company.xiaojiuwo

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.company.xiaojiuwo.config.AppConfig
import com.company.xiaojiuwo.entity.UserEntity
import com.company.xiaojiuwo.manager.UserInfoManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shopserver.ShopServer

/** 本机商城服务（stubs/shopserver），每个测试一份新的，App 指向它 */
fun startShop(): ShopServer = ShopServer.start(0).also { AppConfig.serverUrl = it.baseUrl() }

/** 答复在 OkHttp 线程到达后才 post 到主线程：空转主 Looper，直到 [done] */
fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > deadline) throw AssertionError("not reached in $timeoutMs ms")
        Thread.sleep(20)
    }
}

/** 以服务端已有的用户登录（种子用户 U0001 等），与登录成功后保存的信息相同 */
fun loginAs(shop: ShopServer, userId: String = "U0001") {
    val u = shop.state().users[userId]!!
    UserInfoManager.saveUserInfo(UserEntity(u.avatarUrl, "", u.mobile, u.nickname, "", u.userId, u.userCode))
}

/** 像上一屏那样带 extras 打开 [cls] */
fun <T : Activity> open(cls: Class<T>, extras: Intent.() -> Unit = {}): T =
    Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls).apply(extras)).setup().get()
