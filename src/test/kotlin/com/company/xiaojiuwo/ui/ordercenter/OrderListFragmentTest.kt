/*
 * Exercises the normal order list behind the bottom orders item: status tabs, paging with
 * SmartRefreshLayout, and each row's actions against the shop server. `ordersTab` logs in, grants
 * permissions and builds MainActivity through a controller kept in `main` so tests can pause and
 * resume it. It then reaches OrderListFragment inside OrderCenterFragment and waits for the first
 * page. `rv`, `adapter` and `ids` are getters, so they always read the current view and data of
 * `list`. Load failures are simulated by removing user U0001 from the server state and putting it
 * back.
 */
package com.company.xiaojiuwo.ui.ordercenter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.OrderAdapter
import com.company.xiaojiuwo.grantAppPermissions
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.idleUntilAnswered
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.placeOrder
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.order.CheckReceiveNumActivity
import com.company.xiaojiuwo.ui.order.OrderDetailActivity
import com.company.xiaojiuwo.ui.cutprice.PayInfoActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.wxPayAnswer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** 订单页签（底部第 4 个）的普通订单：按状态分页签、分页，行上的取消、删除、退货、取货码、支付与查看 */
@RunWith(RobolectricTestRunner::class)
class OrderListFragmentTest {
    private val shop = startShop()
    private val st = shop.state()

    @After fun stop() = shop.stop()

    /**
     * `!!` throws if the id is not a server order.
     */
    private fun order(id: String) = st.orders[id]!!
    /**
     * Delivery type defaults to "2", the one most cases use.
     */
    private fun set(id: String, state: String, deliveryType: String = "2") = synchronized(st) { order(id).state = state; order(id).deliveryType = deliveryType }

    /**
     * Set only by ordersTab, so every test must call ordersTab before touching `main`, `list` or
     * the helpers built on them.
     */
    private lateinit var main: ActivityController<MainActivity>
    private lateinit var list: OrderListFragment
    private val rv get() = list.requireView().findViewById<RecyclerView>(R.id.rc_order)
    private val adapter get() = rv.adapter as OrderAdapter
    private fun ids() = adapter.data.map { it.orderId }

    /** 已登录，点底部的订单页签，等第一页的 [rows] 行 */
    private fun ordersTab(rows: Int) {
        loginAs(shop)
        grantAppPermissions()
        // Waits after setup so that the requests main sends on start are answered before the tab
        // is switched.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().also { idleUntilAnswered() }
        main.get().findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_find
        // The list fragment is a child of the center fragment, so both fragment managers are
        // searched until it is attached and captured into `list`.
        idleUntil {
            val center = main.get().supportFragmentManager.fragments.filterIsInstance<OrderCenterFragment>().firstOrNull()
            center?.childFragmentManager?.fragments?.filterIsInstance<OrderListFragment>()?.firstOrNull()?.also { list = it } != null
        }
        // Waits for the first page to hold exactly `rows` orders.
        idleUntil { adapter.data.size == rows }
        // 打开 100 ms 后页面再选一次起始页签（用户切页签在这之后）
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
    }

    private fun tab(i: Int) = list.requireView().findViewById<TabLayout>(R.id.order_tab).getTabAt(i)!!.select()
    private fun refresh() = list.requireView().findViewById<SmartRefreshLayout>(R.id.order_refresh)

    private fun row(id: String): View {
        // A 20000-pixel tall layout gives every loaded row a view holder. If the id is not in the
        // list, indexOf returns −1, the lookup yields null and `!!` throws.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 20000)
        return rv.findViewHolderForAdapterPosition(ids().indexOf(id))!!.itemView
    }

    private fun tap(id: String, button: Int) = row(id).findViewById<View>(button).performClick()
    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()

    /** 行上看得见的操作 */
    private fun actions(v: View): Set<String> {
        val shown = mutableSetOf<String>()
        // The four text buttons count only while their ll_click_item container is visible. The
        // delete icon is checked on its own, regardless of that container.
        if (v.findViewById<View>(R.id.ll_click_item).visibility == View.VISIBLE)
            for (b in listOf(R.id.tv_pay_order, R.id.tv_customer, R.id.tv_check_num, R.id.tv_check_logistics))
                v.findViewById<TextView>(b).let { if (it.visibility == View.VISIBLE) shown += it.text.toString() }
        if (v.findViewById<View>(R.id.iv_delete).visibility == View.VISIBLE) shown += "删除"
        return shown
    }

    @Test
    fun ordersByStatusPageByPage() {
        // Twelve orders are placed in sequence, and the first page holds ten of them, newest
        // first: ids[11] down to ids[2].
        val ids = (1..12).map { placeOrder(shop, "P1009") }
        set(ids[0], "7")
        ordersTab(10)
        // 新单在前；每行为状态与实付金额
        assertEquals(ids.reversed().take(10), ids())
        val first = row(ids[11])
        assertEquals("待付款", first.findViewById<TextView>(R.id.tv_status).text.toString())
        // The large price view holds only "¥ 39.", and the rest of the price sits in
        // tv_price_mini.
        assertEquals("¥ 39.", first.findViewById<TextView>(R.id.tv_price_large).text.toString())
        // The first load-more fetches the last two orders (10 + 2 = 12). The second finds nothing
        // more, and the list must stay at 12 with no repeats.
        refresh().autoLoadMore()
        idleUntil { adapter.data.size == 12 }
        refresh().autoLoadMore()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(ids.reversed(), ids())

        // Tab 6 holds cancelled orders, here only ids[0], which is shown as 交易取消.
        tab(6) // 已取消
        idleUntil { ids() == listOf(ids[0]) }
        assertEquals("交易取消", row(ids[0]).findViewById<TextView>(R.id.tv_status).text.toString())
        tab(1) // 待付款
        // Tab 1 holds unpaid orders: 11 remain, a first page of 10, and the cancelled one must be
        // absent.
        idleUntil { adapter.data.size == 10 && !ids().contains(ids[0]) }
    }

    @Test
    fun rowActionsReachTheServer() {
        // Two units of P1009 bring its stock from 100 to 98.
        val unpaid = placeOrder(shop, "P1009", "P1009")
        val toPay = placeOrder(shop, "P1011")
        val done = placeOrder(shop, "P1003").also { set(it, "5") }
        val cancelled = placeOrder(shop, "P1005").also { set(it, "7") }
        val ready = placeOrder(shop, "P1002").also { set(it, "3") }
        val p1009 = st.products.single { it.commodityId == "P1009" }
        assertEquals(98, p1009.qty("01010102"))
        ordersTab(5)

        // On the unpaid row tv_customer cancels the order after confirmation. The row leaves the
        // list, the order turns "7" and both units go back to stock (98 → 100).
        tap(unpaid, R.id.tv_customer)
        confirm()
        idleUntil { !ids().contains(unpaid) }
        assertEquals("7", order(unpaid).state)
        assertEquals(100, p1009.qty("01010102"))

        // The delete icon on the cancelled row flags the order deleted on the server and removes
        // the row.
        tap(cancelled, R.id.iv_delete)
        confirm()
        idleUntil { !ids().contains(cancelled) }
        assertEquals(true, order(cancelled).deleted)

        // On a finished order tv_check_logistics applies for a return without a confirmation
        // dialog. The order becomes "61" and leaves the list.
        tap(done, R.id.tv_check_logistics)
        idleUntil { !ids().contains(done) }
        assertEquals("61", order(done).state)

        // On an order in state "3" with delivery type "2", tv_check_num opens the pickup code page
        // for that order.
        tap(ready, R.id.tv_check_num)
        val code = shadowOf(list.requireActivity()).nextStartedActivity
        assertEquals(CheckReceiveNumActivity::class.java.name, code.component!!.className)
        assertEquals(ready, code.getStringExtra("orderId"))

        // 去支付交给微信；这里没有微信，订单仍待付款，直到微信答复已付
        tap(toPay, R.id.tv_pay_order)
        // After the pay tap the order is still "1". Only the paid answer from wxPayAnswer starts
        // PayInfoActivity and moves the order to "2".
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("1", order(toPay).state)
        val paid = shadowOf(wxPayAnswer(shop, toPay)).nextStartedActivity
        assertEquals(PayInfoActivity::class.java.name, paid.component!!.className)
        assertEquals(toPay, paid.getStringExtra("orderId"))
        assertEquals("2", order(toPay).state)

        // Tapping the row itself, not a button, opens the order detail.
        row(toPay).performClick()
        val detail = shadowOf(list.requireActivity()).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(toPay, detail.getStringExtra("orderId"))
    }

    @Test
    fun eachStateOffersItsActionsAlsoOnRecycledRows() {
        // 状态、配送方式 → 行上的操作（新单在前，故倒序下单）
        val cases = listOf(
            listOf("1", "2") to setOf("去支付", "取消订单"),
            listOf("4", "2") to setOf(),
            listOf("2", "1") to setOf("取消订单"),
            listOf("9", "2") to setOf(),
            listOf("3", "2") to setOf("查看取货码"),
            listOf("3", "1") to setOf(),
            listOf("5", "2") to setOf("申请退货", "删除"),
            listOf("61", "2") to setOf(),
            listOf("7", "2") to setOf("删除"),
            listOf("64", "2") to setOf("删除"),
        )
        // Orders are placed in reverse because the list shows the newest first, so position i
        // matches cases[i].
        for ((s, _) in cases.reversed()) placeOrder(shop, "P1009").also { set(it, s[0], s[1]) }
        // Ten cases fill exactly one first page.
        ordersTab(cases.size)
        rv.measure(0, 0); rv.layout(0, 0, 1000, 20000)
        // 同一个行视图依次复用给每一行，不留上一行的按钮
        val recycled = adapter.createViewHolder(rv, 0)
        cases.forEachIndexed { i, (s, expected) ->
            assertEquals("$s", expected, actions(rv.findViewHolderForAdapterPosition(i)!!.itemView))
            adapter.bindViewHolder(recycled, i)
            assertEquals("$s recycled", expected, actions(recycled.itemView))
        }
    }

    @Test
    fun refusedReturnKeepsTheRowAndAFailedLoadLetsTheNextPullReload() {
        val done = placeOrder(shop, "P1003").also { set(it, "5") }
        ordersTab(1)
        set(done, "61") // 已在别处申请过
        // The state changed to "61" after the list loaded, so the row still offers a return, but
        // the server refuses it. A toast appears and the row stays.
        tap(done, R.id.tv_check_logistics)
        idleUntil { ShadowToast.getTextOfLatestToast() == "当前订单不能申请退货" }
        assertEquals(listOf(done), ids())

        // With the user removed, the refresh fails and the list must end up empty. After the user
        // is restored, the next refresh loads the order again.
        val user = synchronized(st) { st.users.remove("U0001")!! }
        refresh().autoRefresh()
        idleUntil { adapter.data.isEmpty() }
        synchronized(st) { st.users["U0001"] = user }
        refresh().autoRefresh()
        idleUntil { ids() == listOf(done) }
    }

    @Test
    fun aFailedLoadMoreKeepsTheLoadedPagesAndTheNextPullFetchesThePage() {
        val ids = (1..12).map { placeOrder(shop, "P1009") }
        ordersTab(10)
        // With the user removed, load-more fails and the ten loaded rows must stay. After the user
        // is restored, the next load-more still fetches page two, giving all twelve.
        val user = synchronized(st) { st.users.remove("U0001")!! }
        refresh().autoLoadMore()
        idleUntilAnswered()
        assertEquals(ids.reversed().take(10), ids())
        synchronized(st) { st.users["U0001"] = user }
        refresh().autoLoadMore()
        idleUntil { ids() == ids.reversed() }
    }

    @Test
    fun comingBackToTheListReloadsItWithoutRepeatingAPage() {
        val ids = (1..12).map { placeOrder(shop, "P1009") }
        ordersTab(10)
        refresh().autoLoadMore()
        idleUntil { adapter.data.size == 12 }
        // 如打开一单的详情再返回
        main.pause().resume()
        idleUntilAnswered()
        assertEquals(ids.reversed().take(10), ids())
    }

    @Test
    fun aRecycledRowOfAnUnknownStateKeepsNoButtons() {
        val unpaid = placeOrder(shop, "P1009")
        // State "8" is not in the case table, and the page shows it as 订单关闭.
        val odd = placeOrder(shop, "P1009").also { set(it, "8") }
        ordersTab(2)
        val recycled = adapter.createViewHolder(rv, 0)
        // Binding the spare holder first to the unpaid row, which has buttons, checks that
        // rebinding to the unknown state hides them all.
        adapter.bindViewHolder(recycled, ids().indexOf(unpaid))
        adapter.bindViewHolder(recycled, ids().indexOf(odd))
        assertEquals("订单关闭", recycled.itemView.findViewById<TextView>(R.id.tv_status).text.toString())
        assertEquals(setOf<String>(), actions(recycled.itemView))
    }

    @Test
    fun pricesReadTheSameUnderACommaLocale() {
        val id = placeOrder(shop, "P1009")
        val before = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            ordersTab(1)
            // Under the comma locale the large and mini views together still read "¥ 39.00".
            assertEquals("¥ 39.00", row(id).findViewById<TextView>(R.id.tv_price_large).text.toString() + row(id).findViewById<TextView>(R.id.tv_price_mini).text)
        } finally { Locale.setDefault(before) }
    }
}
