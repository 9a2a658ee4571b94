/*
 * Runs the flash-sale screens against phases whose begin and end are HH:mm:ss strings in the shop
 * server state, so each test uses the phase that covers the current time. FlashSaleActivity shows
 * the phase tabs and one phase's products. payScreen opens a product in flash mode and follows its
 * buy button to FlashSalePayActivity, and keeps those controllers for teardown. Orders are matched
 * by the activity id in column7, and payment completes only when the test sends a WeChat answer
 * with wxPayAnswer.
 */
package com.company.xiaojiuwo.ui.flashsale.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.iwgang.countdownview.CountdownView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.wechat.WeChatPayManager
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.flashsale.adapter.FlashSaleAdapter
import com.company.xiaojiuwo.ui.mygiftcard.MyGiftCardCodeActivity
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.company.xiaojiuwo.ui.vip.ui.VipActivity
import com.company.xiaojiuwo.wxPayAnswer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import shopserver.State
import java.text.SimpleDateFormat
import java.util.Date

/** 秒杀：场次页签与商品、倒计时，商品以秒杀方式打开，买一件（微信支付只由测试答复），会员专享 */
@RunWith(RobolectricTestRunner::class)
class FlashSaleTest {
    private val shop = startShop()
    private val pays = mutableListOf<ActivityController<FlashSalePayActivity>>()

    // 支付页订阅 EventBus：测完销毁，免得收到后面测试的支付结果
    @After fun stop() {
        pays.forEach { it.pause().stop().destroy() }
        shop.stop()
    }

    /**
     * Zero-padded HH:mm:ss sorts as text in time order within a day, for example "09:05:00" <
     * "13:00:00", and current() and the begin-time checks rely on this.
     */
    private fun clock(ms: Long = System.currentTimeMillis()) = SimpleDateFormat("HH:mm:ss").format(Date(ms))
    private fun now() = clock()
    /**
     * Takes the first phase whose inclusive begin-to-end range holds the current time; first()
     * throws NoSuchElementException when no phase does.
     */
    private fun current(): State.FlashPhase = shop.state().flashPhases.first { now() >= it.beginTime && now() <= it.endTime }
    /**
     * Converts to seconds since midnight: for example, "13:30:15" gives 13*3600 + 30*60 + 15 =
     * 48615.
     */
    private fun sec(hms: String) = hms.split(":").map { it.toLong() }.let { (h, m, s) -> h * 3600 + m * 60 + s }

    private fun rows(a: FlashSaleActivity, id: Int) = a.findViewById<RecyclerView>(id).also { it.measure(0, 0); it.layout(0, 0, 1000, 4000) }
    private fun row(a: FlashSaleActivity, id: Int, pos: Int): View = rows(a, id).findViewHolderForAdapterPosition(pos)!!.itemView
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun items(a: FlashSaleActivity) = rows(a, R.id.rv_flash_sale).adapter as FlashSaleAdapter

    private fun flash(phaseId: String?): FlashSaleActivity {
        val a = open(FlashSaleActivity::class.java) { if (phaseId != null) putExtra("phaseId", phaseId) }
        // Returns only after the phase's three products are in the adapter; a null phaseId leaves
        // the choice of phase to the screen.
        idleUntil { items(a).data.size == 3 }
        return a
    }

    /** 商品页以秒杀方式打开（FlashSaleActivity 所带的 extras），点「立即抢购」进入支付页 */
    private fun payScreen(activityId: String): FlashSalePayActivity {
        // These extras match the ones checked on the detail intent in the first test, type 1 and
        // an FS_ activity id, here with an empty commodityId.
        val p = open(ProductDetailActivity::class.java) { putExtra("commodityId", ""); putExtra("type", 1); putExtra("activityId", activityId) }
        idleUntil { runCatching { p.productInfo }.isSuccess }
        assertEquals(View.VISIBLE, p.findViewById<View>(R.id.tv_flash_sale_buy).visibility)
        assertEquals("限购1份", p.findViewById<TextView>(R.id.tv_flash_sale_limit).text.toString())
        p.findViewById<View>(R.id.tv_flash_sale_buy).performClick()
        // The buy button only records an intent, so the pay screen is built from that intent and
        // its controller is added to pays.
        val c = Robolectric.buildActivity(FlashSalePayActivity::class.java, shadowOf(p).nextStartedActivity).setup()
        pays += c
        return c.get()
    }

    private fun order(activityId: String) = shop.state().orders.values.firstOrNull { it.column7 == activityId }

    @Test
    fun phasesListTheirProductsAndARunningOneOpensInFlashMode() {
        loginAs(shop)
        val ph = current()
        val a = flash(ph.phaseId)
        assertEquals("抢购中", a.findViewById<TextView>(R.id.tv_status).text.toString())
        assertEquals(3, rows(a, R.id.rv_flash_sale_time).adapter!!.itemCount)
        val first = row(a, R.id.rv_flash_sale, 0)
        assertEquals("干红葡萄酒", first.text(R.id.tv_title))
        assertEquals("￥88.0", first.text(R.id.tv_money))
        assertEquals("已售25%", first.text(R.id.tv_progressbar))
        assertEquals("马上抢", first.text(R.id.btn_but))
        first.performClick()
        val detail = shadowOf(a).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(1, detail.getIntExtra("type", 0))
        // Flash activity ids read FS_<phaseId>_<n>, so the first product of the current phase has
        // n = 1.
        assertEquals("FS_${ph.phaseId}_1", detail.getStringExtra("activityId"))

        // 另一场：页签重新加载该场商品，未开始/已结束的商品点了不打开
        val other = shop.state().flashPhases.indexOfFirst { it.phaseId != ph.phaseId }
        // Any other phase has either not started or already ended; the status assertion below
        // tells these apart by comparing now() with its begin time.
        row(a, R.id.rv_flash_sale_time, other).performClick()
        val otherId = shop.state().flashPhases[other].phaseId
        idleUntil { items(a).data.all { it.phaseId == otherId } }
        val r = row(a, R.id.rv_flash_sale, 0)
        assertEquals(if (now() < shop.state().flashPhases[other].beginTime) "未开始" else "已结束", r.text(R.id.btn_but))
        r.performClick()
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun buyingOneCommitsTheOrderAndOnlyWeChatsAnswerPaysIt() {
        loginAs(shop)
        val id = "FS_${current().phaseId}_1"
        val pay = payScreen(id)
        assertEquals("干红葡萄酒", pay.findViewById<TextView>(R.id.tv_flash_sale_product_name).text.toString())
        assertEquals("实付款 ¥ 88.0", pay.findViewById<TextView>(R.id.tv_pay_total_amount).text.toString())
        assertEquals("-￥40.00", pay.findViewById<TextView>(R.id.tv_discounts_amount).text.toString())
        pay.findViewById<TextView>(R.id.et_remark).text = "下午取"
        pay.findViewById<View>(R.id.tv_to_pay).performClick()
        idleUntil { order(id) != null }
        val o = order(id)!!
        assertEquals(88.0, o.realTotal, 0.001)
        assertEquals("下午取", o.remake)
        // 正数金额交给微信支付，拿不到答复：订单待付款，页面不动
        idleUntil { WeChatPayManager.orderId == o.orderId }
        assertEquals("1", o.state)
        assertNull(shadowOf(pay).nextStartedActivity)

        wxPayAnswer(shop, o.orderId)
        // Runs the work posted to the main looper, so the toast and navigation caused by the
        // answer exist before they are asserted.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        val code = shadowOf(pay).nextStartedActivity
        assertEquals(MyGiftCardCodeActivity::class.java.name, code.component!!.className)
        assertEquals(o.orderId, code.getStringExtra("orderId"))
        assertEquals("2", o.state)
        assertEquals(6, shop.state().flashActivities.first { it.activityId == id }.saleVolume)
    }

    @Test
    fun zeroPriceCompletesAndACancelIsNotAFailure() {
        loginAs(shop)
        val ph = current().phaseId
        // FS_<phase>_2 costs nothing, so paying goes directly to the gift card code screen and
        // marks the order 2 without any WeChat answer.
        val free = payScreen("FS_${ph}_2")
        free.findViewById<View>(R.id.tv_to_pay).performClick()
        idleUntil { shadowOf(free).peekNextStartedActivity() != null }
        assertEquals(MyGiftCardCodeActivity::class.java.name, shadowOf(free).nextStartedActivity.component!!.className)
        assertEquals("2", order("FS_${ph}_2")!!.state)

        val pay = payScreen("FS_${ph}_1")
        pay.findViewById<View>(R.id.tv_to_pay).performClick()
        idleUntil { order("FS_${ph}_1") != null }
        val o = order("FS_${ph}_1")!!
        idleUntil { WeChatPayManager.orderId == o.orderId }
        // The err values -2 and -1 must show the cancel and failure toasts respectively.
        // Afterwards the order is still 1 and the screen has not moved.
        for ((err, text) in listOf(-2 to "取消支付", -1 to "支付失败")) {
            wxPayAnswer(shop, o.orderId, err)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertEquals(text, ShadowToast.getTextOfLatestToast())
        }
        assertEquals("1", o.state)
        assertNull(shadowOf(pay).nextStartedActivity)
        // 每人限购 1 件：再下一单被服务端拒绝
        pay.findViewById<View>(R.id.tv_to_pay).performClick()
        // The unpaid first order already counts toward the limit of one per user, so the server
        // refuses this second order.
        idleUntil { ShadowToast.getTextOfLatestToast() == "每人限购1件" }
    }

    @Test
    fun withoutAPhaseTheCurrentOneIsChosenAndCountsDownToItsEnd() {
        loginAs(shop)
        val ph = current()
        val a = flash(null) // 首页功能格子不带场次
        assertTrue(items(a).data.all { it.phaseId == ph.phaseId })
        assertEquals("抢购中", a.findViewById<TextView>(R.id.tv_status).text.toString())
        assertEquals("还剩", a.findViewById<TextView>(R.id.tv_time_hint).text.toString())
        val left = a.findViewById<CountdownView>(R.id.cdv).remainTime / 1000
        val expected = sec(ph.endTime) - sec(now())
        // The window runs from expected-3 to expected+1, because the countdown was set before
        // now() is read here and the division truncates. For example, an end of 14:00:00 read at
        // 13:59:00 gives 60, so 57 to 61 is accepted.
        assertTrue("$left vs $expected", left in expected - 3..expected + 1)

        // 下一场未开始时倒数到它的开始
        val next = shop.state().flashPhases.firstOrNull { it.beginTime > now() } ?: return
        // The tab is chosen by the phase's index in the server list; when no phase begins later
        // today, the elvis return above ends the test before this point.
        row(a, R.id.rv_flash_sale_time, shop.state().flashPhases.indexOf(next)).performClick()
        idleUntil { items(a).data.all { it.phaseId == next.phaseId } }
        assertEquals("即将开始", a.findViewById<TextView>(R.id.tv_status).text.toString())
        assertEquals("距离开始", a.findViewById<TextView>(R.id.tv_time_hint).text.toString())
        val toBegin = sec(next.beginTime) - sec(now())
        assertTrue(a.findViewById<CountdownView>(R.id.cdv).remainTime / 1000 in toBegin - 3..toBegin + 1)
    }

    @Test
    fun vipOnlySaleStopsANonVip() {
        loginAs(shop)
        val ph = current().phaseId
        val a = flash(ph)
        // Item 2 is VIP-only, so for a non-VIP the tap opens VipActivity instead of the detail
        // screen.
        row(a, R.id.rv_flash_sale, 2).performClick() // userLimit "0"
        assertEquals(VipActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // 服务端同样只卖给会员
        val pay = payScreen("FS_${ph}_3")
        pay.findViewById<View>(R.id.tv_to_pay).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "会员专享，请先开通会员" }
        assertNull(order("FS_${ph}_3"))

        // VIP status is set both in the app's cached status and in the server's user record under
        // the state's lock, because the tap check and the order check are separate.
        UserInfoManager.saveUserVipStatus("1")
        synchronized(shop.state()) { shop.state().users["U0001"]!!.vipState = "1" }
        row(a, R.id.rv_flash_sale, 2).performClick()
        assertEquals(ProductDetailActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        pay.findViewById<View>(R.id.tv_to_pay).performClick()
        idleUntil { order("FS_${ph}_3") != null }
        assertFalse(pay.isFinishing)
    }

    /** 链接里的场次不在场次表里、或不带场次且本场没有商品：选第一场，显示它的状态与倒计时 */
    @Test
    fun aPhaseMissingFromTheListFallsBackToTheFirst() {
        loginAs(shop)
        // Making the first phase span the whole day means it is running whenever the test runs, so
        // the fallback must show 抢购中.
        synchronized(shop.state()) { shop.state().flashPhases[0].run { beginTime = "00:00:00"; endTime = "23:59:59" } }
        for (id in listOf("PH9", null)) {
            // In the second pass there is no phase id and there are no products at all, so neither
            // the link nor the current phase can supply a phase.
            if (id == null) synchronized(shop.state()) { shop.state().flashActivities.clear() }
            val a = open(FlashSaleActivity::class.java) { if (id != null) putExtra("phaseId", id) }
            assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rl_time).visibility)
            assertEquals("抢购中", a.findViewById<TextView>(R.id.tv_status).text.toString())
        }
    }
}
