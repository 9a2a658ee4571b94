/*
 * Covers my coupons: where each coupon's use button leads, how status follows use and end date,
 * dropping rows on a tab switch, and paging. Each test logs in before and stops the shop after.
 * Coupons are acquired through CouponListViewModel, and acquire asserts ret 1, so a refused
 * acquire fails at once. open starts the screen on the unused tab, and tapStatus lays out the list
 * and clicks a row's status view.
 */
package com.company.xiaojiuwo.ui.coupon

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.MyCouponAdapter
import com.company.xiaojiuwo.await
import com.company.xiaojiuwo.buyNowOrder
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.row
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.company.xiaojiuwo.ui.productlist.ui.ProductListActivity
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** 我的优惠券（「我的」进入，未使用页） */
@RunWith(RobolectricTestRunner::class)
class MyCouponListActivityTest {
    private val shop = startShop()

    @Before fun login() = loginAs(shop)

    @After fun stop() = shop.stop()

    private fun acquire(id: String) = assertEquals(1, CouponListViewModel().couponAcquire(CouponACquireBean(id)).await()!!.ret)

    /**
     * selectPosition 1 is the unused tab, the same tab that shown(1) selects in
     * statusFollowsUseAndDate.
     */
    private fun open() = open(MyCouponListActivity::class.java) { putExtra("selectPosition", 1) }

    private fun MyCouponListActivity.coupons() = findViewById<RecyclerView>(R.id.rc_coupon).adapter as MyCouponAdapter

    /**
     * Lays the list out first so the holder exists, then clicks the status view inside the row
     * rather than the row itself.
     */
    private fun MyCouponListActivity.tapStatus(position: Int) {
        val rv = findViewById<RecyclerView>(R.id.rc_coupon)
        rv.measure(0, 0); rv.layout(0, 0, 1000, 4000)
        rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.status).performClick()
    }

    @Test
    fun useLeadsToWhereTheCouponApplies() {
        acquire("CP2"); acquire("CP1"); acquire("CP5")
        val a = open()
        // The list shows the newest coupon first, so CP5 is row 0, CP1 row 1 and CP2 row 2.
        idleUntil { a.coupons().data.size == 3 }
        // 新领的在前
        assertEquals(listOf("满59减8", "满99减10", "满199减30"), a.coupons().data.map { it.name })
        // Row 2 is CP2, the 30-off-199 coupon, which is expected to open the detail of product
        // P1003.
        a.tapStatus(2)
        idleUntil { shadowOf(a).peekNextStartedActivity() != null }
        val detail = shadowOf(a).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("P1003", detail.getStringExtra("commodityId"))
        // Row 1 is CP1, which leads to the product list of first class F01.
        a.tapStatus(1)
        idleUntil { shadowOf(a).peekNextStartedActivity() != null }
        val list = shadowOf(a).nextStartedActivity
        assertEquals(ProductListActivity::class.java.name, list.component!!.className)
        assertEquals("F01", list.getStringExtra("firstClassifyId"))
        // 没有指定去处的券：回首页
        JumpHomeManager.jumpTo.value = -1
        a.tapStatus(0)
        idleUntil { a.isFinishing }
        assertEquals(0, JumpHomeManager.jumpTo.value)
    }

    /** 状态由使用与日期而来：下单用掉的是已使用，过了结束日的未使用券是已过期 */
    @Test
    fun statusFollowsUseAndDate() {
        acquire("CP1"); acquire("CP3"); acquire("CP4")
        // Finds a coupon's code by activity id; the first match suffices because each activity is
        // acquired once here.
        val code = { id: String -> shop.state().coupons.values.first { it.activity_id == id }.code }
        // Buying P1002 with the CP3 coupon uses it up, so the unused tab starts with two of the
        // three coupons.
        buyNowOrder("P1002", "1", code("CP3"))
        val a = open()
        idleUntil { a.coupons().data.size == 2 }
        // 列表开着时 CP4 的结束日过去了
        shop.state().coupons[code("CP4")]!!.endMs = System.currentTimeMillis() - 1000
        val tab = a.findViewById<TabLayout>(R.id.tab)
        // Selects a tab, waits for rows, and returns name:status pairs. Tabs 0 to 3 are all,
        // unused, used and expired.
        val shown = { position: Int ->
            tab.getTabAt(position)!!.select()
            idleUntil { a.coupons().data.isNotEmpty() }
            a.coupons().data.map { it.name + ":" + it.status }
        }
        // The all tab shows all three coupons, newest acquired first: CP4, then CP3, then CP1.
        assertEquals(listOf("酱香白酒专享券:已过期", "5元无门槛:已使用", "满99减10:未使用"), shown(0))
        assertEquals(listOf("满99减10:未使用"), shown(1))
        assertEquals(listOf("5元无门槛:已使用"), shown(2))
        assertEquals(listOf("酱香白酒专享券:已过期"), shown(3))
        // Tab 4 has no coupons. The adapter's emptyView being set marks that the empty answer has
        // arrived.
        tab.getTabAt(4)!!.select()
        idleUntil { a.coupons().emptyView != null }
        assertTrue(a.coupons().data.isEmpty())
    }

    /** 换页签时答复未到（服务端忙）：旧页签的行随即不再显示，点不到已清空的数据 */
    @Test
    fun switchingTabsDropsTheOldRowsBeforeTheAnswer() {
        acquire("CP1")
        val a = open()
        idleUntil { a.coupons().data.size == 1 }
        val rv = a.findViewById<RecyclerView>(R.id.rc_coupon).also { it.row(0) }
        // With the state lock held, the answer for tab 0 cannot arrive. Row 0 must nevertheless
        // vanish within 100 ms of looper time.
        synchronized(shop.state()) {
            a.findViewById<TabLayout>(R.id.tab).getTabAt(0)!!.select()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            assertNull(rv.findViewHolderForAdapterPosition(0))
        }
        idleUntil { a.coupons().data.size == 1 }
    }

    /** 分页（pageNo 从 0 起）：载到最后一页即“没有更多”，不再多要一页 */
    @Test
    fun pagingStopsAtTheLastPage() {
        // Raising perUser to 12 lets all twelve CP3 acquires succeed.
        shop.state().couponActivities.first { it.activity_id == "CP3" }.perUser = 12
        repeat(12) { acquire("CP3") }
        val a = open()
        // The first page holds 10 of the 12 coupons.
        idleUntil { a.coupons().data.size == 10 }
        val refresh = a.findViewById<SmartRefreshLayout>(R.id.refresh)
        refresh.autoLoadMore()
        idleUntil { a.coupons().data.size == 12 }
        // A second load-more after the last page must leave noMoreData true and the count at 12,
        // so no extra page was appended.
        refresh.autoLoadMore()
        // noMoreData is a private field of SmartRefreshLayout, so it is read by reflection.
        val noMore = SmartRefreshLayout::class.java.getDeclaredField("noMoreData").apply { isAccessible = true }
        assertTrue(noMore.getBoolean(refresh))
        assertEquals(12, a.coupons().data.size)
        assertFalse(a.isFinishing)
    }
}
