/*
 * Drives the coupon centre screen against the shop from startShop, which each test stops
 * afterwards in stop. Tests open CouponListActivity and wait until its adapter has data. They then
 * switch category tabs or click row buttons, and check both the rendered row text and the shop's
 * coupon records. The third test calls CouponListViewModel directly to check per-user limits and
 * stock without any screen.
 */
package com.company.xiaojiuwo.ui.coupon

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.MyCouponAdapter
import com.company.xiaojiuwo.await
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.startShop
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** 领券中心（「我的」第一格进入） */
@RunWith(RobolectricTestRunner::class)
class CouponListActivityTest {
    private val shop = startShop()

    @After fun stop() = shop.stop()

    /**
     * Measures with unspecified specs and lays the list out at 1000x4000 so view holders exist for
     * the rows. Without a layout pass, findViewHolderForAdapterPosition returns null and the !!
     * throws.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(0, 0); layout(0, 0, 1000, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Collects the activity id of every coupon in the shop state owned by userId. Duplicates stay,
     * so two CP3 coupons give two entries.
     */
    private fun held(userId: String) = shop.state().coupons.values.filter { it.userId == userId }.map { it.activity_id }

    @Test
    fun acquiredCouponShowsTakenAndJoinsMyCoupons() {
        loginAs(shop)
        val a = open(CouponListActivity::class.java)
        idleUntil { a.adapter.data.isNotEmpty() }
        // Tab 2 is the liquor category, whose list is expected to hold only CP2 and CP4.
        a.findViewById<TabLayout>(R.id.tab).getTabAt(2)!!.select() // 白酒
        idleUntil { a.adapter.data.isNotEmpty() }
        assertEquals(listOf("CP2", "CP4"), a.adapter.data.map { it.activity_id })
        val rv = a.findViewById<RecyclerView>(R.id.rc_coupon)
        val button = rv.row(0).findViewById<TextView>(R.id.tv_desc)
        assertEquals("立即领取", button.text.toString())
        button.performClick()
        // The click's answer arrives asynchronously, so the test waits for row 0's
        // user_enable_fetch to turn false before reading the button text again.
        idleUntil { a.adapter.data[0].user_enable_fetch == false }
        assertEquals("已领取", rv.row(0).findViewById<TextView>(R.id.tv_desc).text.toString())
        assertEquals("立即领取", rv.row(1).findViewById<TextView>(R.id.tv_desc).text.toString())
        // Only row 0 was clicked, so U0001 holds CP2 alone and CP4's button still offers to take
        // it.
        assertEquals(listOf("CP2"), held("U0001"))
        // 「我的优惠券」：打开未使用页，刚领的券在里面
        a.findViewById<View>(R.id.tv_my_coupon).performClick()
        // Tapping my coupons finishes the centre; the intent it started is replayed with
        // Robolectric to build MyCouponListActivity.
        assertTrue(a.isFinishing)
        val mine = Robolectric.buildActivity(MyCouponListActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        val coupons = mine.findViewById<RecyclerView>(R.id.rc_coupon).adapter as MyCouponAdapter
        idleUntil { coupons.data.isNotEmpty() }
        assertEquals(listOf("满199减30"), coupons.data.map { it.name })
        assertEquals("未使用", coupons.data[0].status)
    }

    /** 换页签时新品类的答复未到（服务端忙）：旧品类的行随即不再显示，点不到已清空的数据 */
    @Test
    fun switchingTabsDropsTheOldRowsBeforeTheAnswer() {
        val a = open(CouponListActivity::class.java)
        idleUntil { a.adapter.data.isNotEmpty() }
        val rv = a.findViewById<RecyclerView>(R.id.rc_coupon).also { it.row(0) }
        // The lock on the shop state is held during the switch, so the new category's answer
        // cannot arrive. After 100 ms of main-looper time, row 0 must already have no view holder,
        // which means the old rows were dropped before the answer.
        synchronized(shop.state()) {
            a.findViewById<TabLayout>(R.id.tab).getTabAt(2)!!.select()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            assertNull(rv.findViewHolderForAdapterPosition(0))
        }
        idleUntil { a.adapter.data.isNotEmpty() }
        assertEquals(listOf("CP2", "CP4"), a.adapter.data.map { it.activity_id })
    }

    /** 每人每个活动限领张数（CP3 每人 2 张，其余 1 张），领完为止；领券中心按此显示能否领取 */
    @Test
    fun acquireLimitsPerUserAndStock() {
        // No loginAs here, so each bean names its user explicitly.
        val vm = CouponListViewModel()
        // ret 1 means the coupon was taken; ret 0 means it was refused, with the reason in errmsg.
        val take = { id: String, user: String -> vm.couponAcquire(CouponACquireBean(id, user)).await()!! }
        assertEquals(1, take("CP1", "U0001").ret)
        val again = take("CP1", "U0001")
        assertEquals(0, again.ret)
        assertEquals("您已领取过该优惠券", again.errmsg)
        assertEquals(1, take("CP3", "U0001").ret)
        assertEquals(1, take("CP3", "U0001").ret)
        assertEquals(0, take("CP3", "U0001").ret)
        // CP5 共 3 张：已被别人领走 2 张
        shop.state().couponActivities.first { it.activity_id == "CP5" }.fetched = 2
        assertEquals(1, take("CP5", "U0002").ret)
        val gone = take("CP5", "U0001")
        assertEquals("优惠券已领完", gone.errmsg)
        assertEquals(listOf("CP1", "CP3", "CP3"), held("U0001"))
        assertEquals(listOf("CP5"), held("U0002"))
        // Category 0 lists every activity. Activities U0001 has used up, and sold-out CP5, must
        // report user_enable_fetch false; CP5's dispatch_total_rate must read 0.0.
        val centre = vm.coupon(CouponListBean(userId = "U0001", goods_category = 0)).await()!!.data.activities.associateBy { it.activity_id }
        assertEquals(false, centre["CP1"]!!.user_enable_fetch)
        assertEquals(false, centre["CP3"]!!.user_enable_fetch)
        assertEquals(false, centre["CP5"]!!.user_enable_fetch)
        assertEquals(0.0, centre["CP5"]!!.dispatch_total_rate, 0.0)
        assertEquals(true, centre["CP2"]!!.user_enable_fetch)
    }
}
