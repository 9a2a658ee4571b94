/*
 * Holds the view and server helpers shared by the group-buy and group-order tests, plus one test
 * of the group-buy home screen reached through the router. The view extensions read text,
 * visibility and lists by id. tapPay and countdownStopsOnClose wrap the pay-button and countdown
 * checks. groupOrder and post send requests to the shop server over plain HTTP, shaped like the
 * app's own requests. The test routes from a plain activity, builds the group-buy screen from the
 * Intent the router started, then checks the deal and group rows and where tapping them leads.
 */
package com.company.xiaojiuwo.ui.groupbuy

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.wechat.WeChatPayManager
import com.company.xiaojiuwo.startShop
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shopserver.ShopServer
import java.net.HttpURLConnection
import java.net.URL

/** 列表第 [i] 行（先排版，使行视图存在） */
internal fun RecyclerView.row(i: Int): View {
    // A RecyclerView binds view holders only for rows it has laid out, so it is measured with
    // unspecified specs and laid out over 1000×4000 first; a row outside that area leaves the
    // holder null and the !! fails.
    measure(0, 0); layout(0, 0, 1000, 4000)
    return findViewHolderForAdapterPosition(i)!!.itemView
}

/**
 * Throws when the id is missing, because findViewById then returns null and .text is read from it.
 */
internal fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
internal fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
internal fun Activity.list(id: Int) = findViewById<RecyclerView>(id)
/**
 * Consumes the next queued launch, so a second call sees the launch after it.
 */
internal fun Activity.started(): Intent = shadowOf(this).nextStartedActivity

/** 点付款按钮 [pay]，等 App 拿到支付参数、调起微信支付 */
internal fun tapPay(pay: View) {
    // Resetting the flag first means the wait passes only once this tap has made the app set it to
    // 1 again.
    WeChatPayManager.payCallBackType = 0
    pay.performClick()
    idleUntil { WeChatPayManager.payCallBackType == 1 }
}

/** 倒计时 [t] 在走；[close] 关掉页面后它停下（计时器已停） */
internal fun countdownStopsOnClose(t: TextView, close: () -> Unit) {
    // Waits for one visible tick before closing, which proves the timer was running.
    val first = t.text.toString()
    idleUntil { t.text.toString() != first }
    close()
    val shown = t.text.toString()
    // Lets 2.5 s of wall-clock time pass and then drains the main looper, so any tick still
    // scheduled would have changed the text.
    Thread.sleep(2500)
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(shown, t.text.toString())
}

/** 准备数据：像 App 那样向服务端开团（[instanceId] 为空）或参团，[paid] 时再送微信支付通知；返回订单号 */
internal fun ShopServer.groupOrder(userId: String, activityId: String = "", instanceId: String = "", paid: Boolean = true): String {
    // An empty instanceId opens a new group; any other value joins that group.
    val path = if (instanceId.isEmpty()) "a/api/sdk/android/group/buying/create/instance" else "a/api/sdk/android/group/buying/join/instance"
    val body = JsonObject().apply { addProperty("userId", userId); addProperty("activityId", activityId); addProperty("instanceId", instanceId) }
    // Sent as JSON, unlike the form-encoded default of post.
    val answer = JsonParser.parseString(post(path, body.toString(), "application/json")).asJsonObject
    // Reads data.orderId from the answer; an answer without it throws here.
    val orderId = answer.getAsJsonObject("data").get("orderId").asString
    // The payment notification must be answered with SUCCESS, otherwise the setup fails before the
    // test proper begins.
    if (paid) assertTrue(post("wxpay/notify", "orderId=$orderId").contains("SUCCESS"))
    return orderId
}

/**
 * Returns the response body as text; for an error status HttpURLConnection throws when inputStream
 * is read, which fails the caller.
 */
internal fun ShopServer.post(path: String, body: String, type: String = "application/x-www-form-urlencoded"): String {
    val c = URL(baseUrl() + path).openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    c.setRequestProperty("Content-Type", type)
    // The body is written and closed before inputStream is read, and that read sends the request
    // and waits for the reply.
    c.outputStream.use { it.write(body.toByteArray()) }
    return c.inputStream.reader().readText()
}

/** 拼团首页：拼团商品（分页）与正在拼的团，从首页「拼团购酒」的路由进入 */
@RunWith(RobolectricTestRunner::class)
class GroupBuyingActivityTest {
    private val shop = startShop()

    @After fun stop() = shop.stop()

    @Test
    fun dealsAndFormingGroupsFromTheHomeRoute() {
        loginAs(shop)
        // A plain Activity serves as the launching context, so the Intent started by the router
        // can be read from it.
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        RouterManager.routerByConfig(home, """{"name":"GroupBuyingActivity","type":"","id":""}""")
        val a = Robolectric.buildActivity(GroupBuyingActivity::class.java, home.started()).setup().get()
        val deals = a.list(R.id.rv_shop)
        val forming = a.list(R.id.rv_shop_type)
        idleUntil { deals.adapter!!.itemCount == 2 && forming.adapter!!.itemCount == 1 }

        val deal = deals.row(0)
        assertEquals("干红葡萄酒", deal.text(R.id.tv_product_title))
        assertEquals("2人团", deal.text(R.id.tv_tag))
        // On this screen prices show one decimal, unlike the two-decimal prices on the pay page.
        assertEquals("￥99.0", deal.text(R.id.tv_price_now))
        assertEquals("单买价￥128.0", deal.text(R.id.tv_price_old))
        // 种子里的团：3 人团，团长已付款，一小时前开团、24 小时结束
        val group = forming.row(0)
        assertEquals("浓香白酒", group.text(R.id.tv_name))
        assertEquals("还差2人", group.text(R.id.tv_surplus))
        assertEquals(3, group.findViewById<RecyclerView>(R.id.rv_container).adapter!!.itemCount)
        // The seeded group was opened an hour ago and ends 24 hours after opening, so 23:00:00
        // remain, shown as 22:59:xx once a second has passed; the message argument prints the
        // actual text on failure.
        assertTrue(group.text(R.id.tv_residue_time), group.text(R.id.tv_residue_time).startsWith("22:59:"))
        assertTrue(a.findViewById<View>(R.id.ll_group_buying).visibility == View.VISIBLE)

        deal.performClick()
        assertEquals("GB1", a.started().getStringExtra("activityId"))
        // The group row's button opens the join page with type 1 and the group id.
        group.findViewById<View>(R.id.bt_check_all).performClick()
        val join = a.started()
        assertEquals(GroupBuyPayActivity::class.java.name, join.component!!.className)
        assertEquals(1, join.getIntExtra("type", 0))
        assertEquals("GI0001", join.getStringExtra("id"))
    }
}
