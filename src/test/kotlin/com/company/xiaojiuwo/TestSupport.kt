package com.company.xiaojiuwo

import android.os.Looper
import com.company.xiaojiuwo.config.AppConfig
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
