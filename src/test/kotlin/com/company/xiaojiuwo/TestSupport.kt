package com.company.xiaojiuwo

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.config.AppConfig
import com.company.xiaojiuwo.entity.UserEntity
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shopserver.ShopServer
import java.net.HttpURLConnection
import java.net.URL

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

/**
 * 微信支付的答复只有测试能送来（这里没有微信）：errCode 0 时先发服务端的支付通知（wxpay/notify），
 * 再像微信那样把 PayResp 交给 WXPayEntryActivity
 */
fun wxPayAnswer(shop: ShopServer, orderId: String, errCode: Int = 0): WXPayEntryActivity {
    if (errCode == 0) {
        val c = URL(shop.baseUrl() + "wxpay/notify").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write("orderId=$orderId".toByteArray()) }
        val answer = c.inputStream.reader().readText()
        if (!answer.contains("SUCCESS")) throw AssertionError(answer)
    }
    return Robolectric.buildActivity(WXPayEntryActivity::class.java).create().get().also { it.onResp(PayResp().apply { this.errCode = errCode }) }
}

/** 列表第 [position] 行：先给列表排版，屏外的行也有视图 */
fun RecyclerView.row(position: Int): View {
    measure(0, 0); layout(0, 0, 1080, 20000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}
