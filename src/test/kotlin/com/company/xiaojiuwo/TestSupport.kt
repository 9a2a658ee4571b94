package com.company.xiaojiuwo

import android.app.Activity
import android.content.Intent
import android.os.Looper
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

/**
 * 像结算页那样经服务端下一单（购物车 shoppingCartNew/add，再 order/commitOrder，到店自取）：[skus] 每出现一次加一件，
 * 订单为待付款；返回订单号
 */
fun placeOrder(shop: ShopServer, vararg skus: String, userId: String = "U0001", deliveryType: String = "2"): String {
    fun call(path: String, params: String): String {
        val q = java.net.URLEncoder.encode(params, "UTF-8")
        val answer = URL(shop.baseUrl() + "api/rest/1.0/" + path + "?params=" + q).openConnection().getInputStream().reader().readText()
        if (!answer.contains("\"0000\"")) throw AssertionError(answer)
        return answer
    }
    for (sku in skus) call("shoppingCartNew/add", """{"userId":"$userId","shopId":"01010102","commodityId":"$sku"}""")
    val answer = call("order/commitOrder", """{"userId":"$userId","stationId":"01010102","commitType":"1","deliveryType":"$deliveryType"}""")
    return com.google.gson.JsonParser.parseString(answer).asJsonObject["data"].asJsonObject["orderId"].asString
}

/** 用户在系统弹窗里允许了所请求的权限后打开的首页 */
fun openMain(): com.company.xiaojiuwo.ui.main.MainActivity {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions!!)
    return open(com.company.xiaojiuwo.ui.main.MainActivity::class.java)
}
