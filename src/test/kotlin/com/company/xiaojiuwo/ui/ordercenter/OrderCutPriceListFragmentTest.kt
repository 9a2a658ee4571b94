/*
 * Checks the bargain (cut price) orders inside the order center. Two cut orders are seeded on the
 * server, and main is opened as a logged-in user. Selecting the navigation_find bottom item
 * reaches OrderCenterFragment, whose tab 1 holds OrderCutPriceListFragment. The test then switches
 * that fragment's inner tabs and reads the first row of its list each time. Finally it taps
 * use-now, checks the started intent, and builds CheckReceiveNumActivity from that intent to
 * follow it one step further.
 */
package com.company.xiaojiuwo.ui.ordercenter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.CutPriceAdapter
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.openMain
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.cutprice.CutActiveChangeDetailActivity
import com.company.xiaojiuwo.ui.order.CheckReceiveNumActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shopserver.State

/** 订单页签的砍价订单：按状态分页签；待使用的「立即使用」打开砍价订单的取货码 */
@RunWith(RobolectricTestRunner::class)
class OrderCutPriceListFragmentTest {
    private val shop = startShop()
    private val st = shop.state()

    @After fun stop() = shop.stop()

    /**
     * Writes a cut order under the `st` lock with a fixed activity, user and store. The price 99.0
     * is rendered as "¥ 99.00", and the expiration is 86,400,000 ms, one day, after creation.
     */
    private fun cutOrder(id: String, state: String) = synchronized(st) {
        st.cutOrders[id] = State.CutOrder().apply {
            orderId = id; activityId = "CA1"; userId = "U0001"; storeId = "01010102"; this.state = state
            realTimePrice = 99.0; createTime = System.currentTimeMillis(); expirationTime = createTime + 86_400_000
        }
    }

    @Test
    fun bargainOrdersByStateAndUseNowShowsThePickupCode() {
        // K1 in state "1" appears on the first inner tab as 已参与, and K2 in state "3" appears on
        // inner tab 2 (待使用).
        cutOrder("K1", "1")
        cutOrder("K2", "3")
        loginAs(shop)
        val main = openMain()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_find
        lateinit var center: OrderCenterFragment
        // Polls the fragment manager until an OrderCenterFragment exists and has a view, capturing
        // it into the lateinit through `also`.
        idleUntil { main.supportFragmentManager.fragments.filterIsInstance<OrderCenterFragment>().firstOrNull()?.also { center = it }?.view != null }
        center.requireView().findViewById<TabLayout>(R.id.order_tab).getTabAt(1)!!.select() // 砍价订单
        lateinit var cut: OrderCutPriceListFragment
        idleUntil { center.childFragmentManager.fragments.filterIsInstance<OrderCutPriceListFragment>().firstOrNull()?.also { cut = it }?.view != null }
        val rv = cut.requireView().findViewById<RecyclerView>(R.id.rc_cut)
        val adapter = rv.adapter as CutPriceAdapter
        // Measures and lays the list out at a fixed size so that position 0 has a bound view
        // holder. Otherwise findViewHolderForAdapterPosition can return null and `!!` throws.
        fun row(): View { rv.measure(0, 0); rv.layout(0, 0, 1000, 5000); return rv.findViewHolderForAdapterPosition(0)!!.itemView }

        idleUntil { adapter.data.map { it.orderId } == listOf("K1") } // 已参加
        assertEquals("已参与", row().findViewById<TextView>(R.id.tv_status).text.toString())
        cut.requireView().findViewById<TabLayout>(R.id.cut_tab).getTabAt(2)!!.select() // 待使用
        idleUntil { adapter.data.map { it.orderId } == listOf("K2") }
        assertEquals("待使用 ¥ 99.00", row().findViewById<TextView>(R.id.tv_status).text.toString() + " " + row().findViewById<TextView>(R.id.tv_product_price_now).text)

        row().findViewById<View>(R.id.shape_apply_use_now).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(CheckReceiveNumActivity::class.java.name, intent.component!!.className)
        // The default of 0 for "type" makes a missing extra fail the comparison with 1.
        assertEquals(listOf("K2", 1), listOf(intent.getStringExtra("orderId"), intent.getIntExtra("type", 0)))
        // The started intent is only recorded, not launched, so the pickup code activity is built
        // by hand from it.
        val code = Robolectric.buildActivity(CheckReceiveNumActivity::class.java, intent).setup().get()
        idleUntil { code.findViewById<TextView>(R.id.tv_address).text.toString() == "示例市中心区示例大街1号" }
        // From the pickup code page, the check-order button opens the bargain detail.
        code.findViewById<View>(R.id.tv_check_order).performClick()
        assertEquals(CutActiveChangeDetailActivity::class.java.name, shadowOf(code).nextStartedActivity.component!!.className)
    }
}
