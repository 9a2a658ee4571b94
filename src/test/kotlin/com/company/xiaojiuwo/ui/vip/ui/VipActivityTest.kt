/*
 * Robolectric tests for the membership centre, each run against a shop from startShop whose
 * in-memory state is seeded before the UI acts and read afterwards. They cover entry from the Mine
 * tab and the price, rights, products and activities the server supplies, and product stock shown
 * for an inviting shop. They also cover buying and renewing, where the user stays unchanged until
 * wxPayAnswer settles the order, and claiming the birthday coupon both through the screen and
 * directly through VipViewModel. The last test checks that the rights pager opens at the tapped
 * entry. Rows are reached by forcing measure and layout on a RecyclerView, since holders exist
 * only for laid-out rows.
 */
package com.company.xiaojiuwo.ui.vip.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.await
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.coupon.MyCouponListActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.newpersongift.NewPersonGiftActivity
import com.company.xiaojiuwo.ui.vip.adapter.VipActivityAdaper
import com.company.xiaojiuwo.ui.vip.adapter.VipInterestAdaper
import com.company.xiaojiuwo.ui.vip.adapter.VipProductAdapter
import com.company.xiaojiuwo.ui.vip.entity.request.VipBirthdayCouponAcquireBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipBirthdayCouponCheckBean
import com.company.xiaojiuwo.ui.vip.viewmodel.VipViewModel
import com.company.xiaojiuwo.wxPayAnswer
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

/** 会员中心：查看、开通/续费、生日券、会员权益 */
@RunWith(RobolectricTestRunner::class)
class VipActivityTest {
    private val shop = startShop()

    @After fun stop() = shop.stop()

    private fun VipActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Measures and lays the list out in a 1000 by 4000 area so findViewHolderForAdapterPosition
     * can return holders for its leading rows. Without a layout it returns null, and the !! in
     * callers throws.
     */
    private fun VipActivity.list(id: Int) = findViewById<RecyclerView>(id).also { it.measure(0, 0); it.layout(0, 0, 1000, 4000) }

    /** 会员、生日在本月的 U0001 */
    private fun birthdayVip() = synchronized(shop.state()) {
        // Today as birthday and an end date 30 days ahead keep both the birthday-month and
        // membership conditions true on any day the test runs.
        shop.state().users["U0001"]!!.apply { vipState = "1"; vipEndDate = LocalDate.now().plusDays(30).toString(); birthday = LocalDate.now().toString() }
    }

    @Test
    fun centreFromMineShowsWhatTheServerHolds() {
        loginAs(shop)
        val main = open(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_mine
        idleUntil { main.findViewById<View>(R.id.ll_vip) != null }
        main.findViewById<View>(R.id.ll_vip).performClick()
        // The tap on ll_vip is only checked to start VipActivity; the test then opens its own
        // instance instead of following that intent.
        assertEquals(VipActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        val a = open(VipActivity::class.java)
        val products = a.findViewById<RecyclerView>(R.id.rc_product).adapter as VipProductAdapter
        // Waits for both the price text and all four products before asserting on either.
        idleUntil { a.text(R.id.tv_vip_price).isNotEmpty() && products.data.size == 4 }
        assertEquals("年卡仅99元", a.text(R.id.tv_vip_price))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rl_vip_top).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.rl_vip_birthday_hint).visibility)
        assertEquals(listOf("会员价", "生日礼", "专享秒杀"), (a.findViewById<RecyclerView>(R.id.rv_interest).adapter as VipInterestAdaper).data.map { it.name })
        val row = a.list(R.id.rc_product).findViewHolderForAdapterPosition(0)!!.itemView
        // The first product row shows name, member price and regular price as formatted by the
        // adapter.
        assertEquals(listOf("示例精酿啤酒", "会员价¥60.00", "¥68.00"), listOf(R.id.tv_text, R.id.tv_vip_price, R.id.tv_real_price).map { row.findViewById<TextView>(it).text.toString() })
        // 会员活动：会员专享商品
        val activities = a.findViewById<RecyclerView>(R.id.rv_activity).adapter as VipActivityAdaper
        assertEquals(listOf("会员专享商品", "领券中心"), activities.data.map { it.name })
        a.list(R.id.rv_activity).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val gift = shadowOf(a).nextStartedActivity
        assertEquals(NewPersonGiftActivity::class.java.name, gift.component!!.className)
        // The first activity opens the new-person gift screen, passing the activity id held in the
        // shop's data.
        assertEquals("d704718a740141a991fc3cca5d1935d7", gift.getStringExtra("activityId"))
    }

    /** 扫店员邀请码进入（type 1，码里的门店）：会员商品按那家门店的库存显示 */
    @Test
    fun invitedCentreShowsTheInvitingShopsStock() {
        // Zeroes P1001's stock at shop 02010101 only, so an out-of-stock marker on the first row
        // can come only from that shop's stock.
        synchronized(shop.state()) { shop.state().products.first { it.commodityId == "P1001" }.stock["02010101"] = 0 }
        loginAs(shop)
        // Invite entry: type 1 plus the invite code and the inviting shop's id as extras.
        val a = open(VipActivity::class.java) { putExtra("type", 1); putExtra("inviteCode", "YQ0002"); putExtra("shopId", "02010101") }
        idleUntil { (a.findViewById<RecyclerView>(R.id.rc_product).adapter as VipProductAdapter).data.size == 4 }
        val row = a.list(R.id.rc_product).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tv_no_enough).visibility)
    }

    @Test
    fun buyOrRenewStaysUnpaidUntilWeChatAnswers() {
        loginAs(shop, "U0002")
        val a = open(VipActivity::class.java)
        idleUntil { a.text(R.id.tv_vip_price).isNotEmpty() }
        a.findViewById<View>(R.id.tv_vip_open).performClick()
        // Waits for the single new order and for the loading dialog to close, so the next check
        // sees the state right after ordering.
        idleUntil { shop.state().vipOrders.size == 1 && !a.loadingDialog.isShowing }
        val order = shop.state().vipOrders.values.single()
        // Creating the order alone must not change the user's vipState.
        assertEquals("0", shop.state().users["U0002"]!!.vipState)
        wxPayAnswer(shop, order.orderId)
        idleUntil { a.isFinishing }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        // A first purchase runs 365 days from today.
        val end = LocalDate.now().plusDays(365).toString()
        assertEquals(listOf("1", end), shop.state().users["U0002"]!!.let { listOf(it.vipState, it.vipEndDate) })

        // 续费：从到期日再延一年
        val b = open(VipActivity::class.java)
        idleUntil { b.text(R.id.tv_vip_date).isNotEmpty() }
        assertEquals("酒窝会员  $end 到期", b.text(R.id.tv_vip_date))
        assertEquals(View.VISIBLE, b.findViewById<View>(R.id.rl_vip_top_opened).visibility)
        b.findViewById<View>(R.id.tv_vip_continue).performClick()
        idleUntil { shop.state().vipOrders.size == 2 && !b.loadingDialog.isShowing }
        // Ordering a renewal leaves the end date as it was until payment arrives.
        assertEquals(end, shop.state().users["U0002"]!!.vipEndDate)
        wxPayAnswer(shop, shop.state().vipOrders.values.last().orderId)
        idleUntil { b.isFinishing }
        // The renewal adds 365 days to the existing end date, giving 730 days from today rather
        // than 365.
        assertEquals(LocalDate.now().plusDays(730).toString(), shop.state().users["U0002"]!!.vipEndDate)
    }

    @Test
    fun claimTheBirthdayCoupon() {
        birthdayVip()
        loginAs(shop)
        val a = open(VipActivity::class.java)
        val hint = a.findViewById<View>(R.id.rl_vip_birthday_hint)
        idleUntil { hint.visibility == View.VISIBLE }
        a.findViewById<View>(R.id.tv_vip_birthday_get).performClick()
        // Waits until the result dialog shows and the hint has hidden, both together.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true && hint.visibility == View.GONE }
        assertEquals(listOf("会员生日券"), shop.state().coupons.values.filter { it.userId == "U0001" }.map { it.name })
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("领取成功", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        val coupons = shadowOf(a).nextStartedActivity
        assertEquals(MyCouponListActivity::class.java.name, coupons.component!!.className)
        // Confirming opens the coupon list with selectPosition 1. The default of 0 in getIntExtra
        // makes a missing extra fail the assertion.
        assertEquals(1, coupons.getIntExtra("selectPosition", 0))
    }

    /** 生日券每年一张：领过后查询为否、再领失败；非会员领不到 */
    @Test
    fun aTakenBirthdayCouponCannotBeTakenAgain() {
        birthdayVip()
        // Uses the view model with no activity, so these checks see the shop's answers directly.
        val vm = VipViewModel()
        // Both lambdas pass "0" as the bean's second argument and block on the response with
        // await.
        val check = { userId: String -> vm.vipBirthdayCouponCheck(VipBirthdayCouponCheckBean(userId, "0")).await()!!.data.birthdayCoupon }
        val take = { userId: String -> vm.vipBirthdayCouponAcquire(VipBirthdayCouponAcquireBean(userId, "0")).await()!! }
        assertTrue(check("U0001"))
        assertEquals(1, take("U0001").ret)
        assertFalse(check("U0001"))
        // A second claim gets ret 0 and the shop's message instead of another coupon.
        assertEquals(listOf(0, "暂无可领取的生日券"), take("U0001").let { listOf(it.ret, it.errmsg) })
        // U0002 gets a birthday today but no membership setup, so both the check and the claim
        // must fail.
        synchronized(shop.state()) { shop.state().users["U0002"]!!.birthday = LocalDate.now().toString() }
        assertFalse(check("U0002"))
        assertEquals(0, take("U0002").ret)
        // Across both users only the first claim created a coupon.
        assertEquals(1, shop.state().coupons.size)
    }

    @Test
    fun rightsOpenAtTheTappedOne() {
        loginAs(shop)
        val a = open(VipActivity::class.java)
        val rights = a.findViewById<RecyclerView>(R.id.rv_interest).adapter as VipInterestAdaper
        idleUntil { rights.data.size == 3 }
        a.list(R.id.rv_interest).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = shadowOf(a).nextStartedActivity
        // Builds the rights screen from the extras of the intent started by tapping position 1.
        val r = open(VipInterestActivity::class.java) { putExtras(started) }
        val pager = r.findViewById<ViewPager2>(R.id.vp)
        // 当前页的权益
        val shown = {
            r.supportFragmentManager.fragments.filterIsInstance<VipInterestFragment>().firstOrNull { it.isResumed }?.view
                ?.let { it.findViewById<TextView>(R.id.tv_vip_interest_title).text.toString() + "|" + it.findViewById<TextView>(R.id.tv_vip_interest).text }
        }
        idleUntil { shown() == "生日礼|生日当月可领取会员生日券" }
        assertEquals(1, pager.currentItem)
        // Lays out the type strip so the holder at position 2 exists for clicking.
        val types = r.findViewById<RecyclerView>(R.id.rv_type).also { it.measure(0, 0); it.layout(0, 0, 1000, 400) }
        types.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // Tapping the third type must switch the pager to the seckill page.
        idleUntil { shown() == "专享秒杀|会员专享秒杀商品" }
    }
}
