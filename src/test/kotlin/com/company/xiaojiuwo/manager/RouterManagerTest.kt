/*
 * Feeds JSON link strings to RouterManager and NotificationRouterManager and records which
 * activity each link starts, with which extras, through the Robolectric shadow of a host activity.
 * The open helper builds the JSON from name, type and id and calls the router. It turns the next
 * started intent into "ShortName key=value,..." with keys sorted, or returns null when nothing
 * started. Links that both routers handle are checked in one loop. Router-only links, the category
 * tab switch through JumpHomeManager, login gating, unknown or malformed input, and starting from
 * the application context are each checked separately.
 */
package com.company.xiaojiuwo.manager

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.startShop
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** 链接（首页格子、轮播、网页 goApp、通知）按 name/type/id 打开的页面与所带的 extras */
@RunWith(RobolectricTestRunner::class)
class RouterManagerTest {
    private val shop = startShop()
    /**
     * Lazy, so the host activity is built only when a test first uses it.
     */
    private val host: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    @After fun stop() = shop.stop()

    private fun open(router: (Context, String) -> Unit, name: String, type: String = "", id: String = ""): String? {
        router(host, """{"name":"$name","type":"$type","id":"$id"}""")
        // nextStartedActivity removes the intent it returns, so each call sees only what the
        // latest routing started. Extras keys are sorted so the string does not depend on Bundle
        // order. For example, id P1003 yields "ProductDetailActivity commodityId=P1003".
        return shadowOf(host).nextStartedActivity?.let { i ->
            i.component!!.shortClassName.substringAfterLast('.') + (i.extras?.let { e -> " " + e.keySet().sorted().joinToString(",") { "$it=${e.get(it)}" } } ?: "")
        }
    }

    private val app = { c: Context, s: String -> RouterManager.routerByConfig(c, s) }
    private val push = { c: Context, s: String -> NotificationRouterManager.routerByConfig(c, s) }
    /**
     * A getter rather than a stored value, so the base URL is read from the running shop each time
     * it is used.
     */
    private val h5 get() = shop.baseUrl() + "h5/"

    @Test
    fun eachLinkOpensItsTargetWithTheExtrasItReads() {
        loginAs(shop)
        val both = listOf(
            Triple("FindActivity", "", "") to "FindActivity",
            Triple("FindActiveListActivity", "", "A_find1") to "FindActiveListActivity activityId=A_find1",
            Triple("ProductDetailActivity", "", "P1003") to "ProductDetailActivity commodityId=P1003",
            Triple("CouponListActivity", "", "") to "CouponListActivity",
            Triple("GroupBuyingActivity", "", "") to "GroupBuyingActivity",
            Triple("OrderDetailActivity", "", "O1") to "OrderDetailActivity orderId=O1",
            Triple("CutActiveActivity", "", "") to "CutActiveActivity",
            Triple("NewPersonGiftActivity", "1", "") to "NewPersonGiftActivity activityId=d8ca6247e0f34c6e910a9516805e45c6,type=1",
            Triple("NewPersonGiftActivity", "2", "") to "NewPersonGiftActivity activityId=a7ee8d2e78de46549bc42d46453afcc0,type=2",
            Triple("InventGiftActivity", "", "") to "InventGiftActivity",
            Triple("MainActivity", "", "") to "MainActivity",
            Triple("WebViewActivity", "recommend_person", "") to "WebViewActivity title=推荐专家,url=${h5}recommend.html?shopId=&userId=U0001",
            Triple("WebViewActivity", "activity", "A7") to "WebViewActivity title=活动,url=${h5}activity.html?id=A7&userId=U0001",
            Triple("WebViewActivity", "add_to_us", "") to "WebViewActivity title=加盟,url=https://mall.shop.example/h5/mine/join-us.html?v=1.1",
        )
        // Every shared link runs through both routers, and both must produce the same target
        // string.
        for (router in listOf(app, push)) for ((link, target) in both) assertEquals(target, open(router, link.first, link.second, link.third))
        // 只有 RouterManager 认得的
        assertEquals("FlashSaleActivity phaseId=PH2", open(app, "FlashSaleActivity", id = "PH2"))
        assertEquals("MyCouponListActivity selectPosition=1", open(app, "MyCouponListActivity"))
        assertEquals("VipActivity", open(app, "VipActivity"))
        assertEquals("NewPersonGiftActivity activityId=d704718a740141a991fc3cca5d1935d7,type=3", open(app, "NewPersonGiftActivity", "3"))
        assertEquals(true, open(app, "WebViewActivity", "score_mall")!!.startsWith("WebViewActivity title=积分商城,url=${h5}integral-mall.html?shopId=&userId=U0001&"))
        // 分类：切到分类页签并选中该分类，不开新页
        assertEquals(null, open(app, "CategoryFragment", id = "F02"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, JumpHomeManager.jumpTo.value)
        assertEquals("F02", JumpHomeManager.transId.value)
        // 不认得的、坏的链接什么也不开
        for (router in listOf(app, push)) {
            assertEquals(null, open(router, "NoSuchActivity"))
            assertEquals(null, open(router, "WebViewActivity", "nosuchtype"))
            // Goes straight to the router without open, because a non-JSON string cannot be built
            // from name, type and id. It must start nothing.
            router(host, "not json")
            assertEquals(null, shadowOf(host).nextStartedActivity)
        }
    }

    @Test
    fun loginGatedLinksOpenTheLoginPageInstead() {
        // Touching host forces the lazy activity to be built. This test never calls loginAs, so
        // gated links are expected to fall through to the login page.
        host
        for (name in listOf("CouponListActivity", "GroupBuyingActivity", "OrderDetailActivity", "CutActiveActivity", "NewPersonGiftActivity", "InventGiftActivity"))
            // The link name is the assertion message, so a failure names the link that was not
            // gated. Every link here is given type "1".
            for (router in listOf(app, push)) assertEquals(name, "LoginActivity", open(router, name, "1"))
        for (name in listOf("FlashSaleActivity", "VipActivity", "MyCouponListActivity")) assertEquals("LoginActivity", open(app, name))
        assertEquals("LoginActivity", open(app, "WebViewActivity", "score_mall"))
        // ProductDetailActivity still opens without login, which shows that gating applies only to
        // some links.
        assertEquals("ProductDetailActivity commodityId=P1003", open(app, "ProductDetailActivity", id = "P1003"))
    }

    /** 通知从非 Activity 的 context 打开页面（要带 NEW_TASK） */
    @Test
    fun pushLinksOpenFromOutsideAnActivity() {
        loginAs(shop)
        // Routes from the Application context and checks that context's own shadow instead of the
        // host activity.
        val app = RuntimeEnvironment.getApplication()
        for ((name, type) in listOf("FindActivity" to "", "GroupBuyingActivity" to "", "CutActiveActivity" to "", "NewPersonGiftActivity" to "1",
                "InventGiftActivity" to "", "WebViewActivity" to "recommend_person")) {
            push(app, """{"name":"$name","type":"$type","id":""}""")
            assertEquals(name, shadowOf(app).nextStartedActivity?.component?.shortClassName?.substringAfterLast('.'))
        }
    }
}
