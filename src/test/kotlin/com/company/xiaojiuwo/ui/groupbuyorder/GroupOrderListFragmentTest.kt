/*
 * Exercises the group-order list inside the order centre and in its own activity, and the order
 * detail it opens. The first test reaches the list through the bottom navigation and the centre's
 * third tab. It then filters by status tabs, pays an unpaid order from its row and opens one
 * order's detail. The second test pages through twelve orders and checks that load-more, a failed
 * load and later reloads keep exactly one copy of each order, newest first. Orders are created
 * with groupOrder, and the list's contents are read from the fragment's adapter data as well as
 * from its rows.
 */
package com.company.xiaojiuwo.ui.groupbuyorder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.openMain
import com.company.xiaojiuwo.idleUntilAnswered
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.config.AppConfig
import com.company.xiaojiuwo.entity.MessageEvent
import com.company.xiaojiuwo.ui.groupbuy.countdownStopsOnClose
import com.company.xiaojiuwo.ui.groupbuy.groupOrder
import com.company.xiaojiuwo.ui.groupbuy.list
import com.company.xiaojiuwo.ui.groupbuy.row
import com.company.xiaojiuwo.ui.groupbuy.shown
import com.company.xiaojiuwo.ui.groupbuy.started
import com.company.xiaojiuwo.ui.groupbuy.tapPay
import com.company.xiaojiuwo.ui.groupbuy.text
import com.company.xiaojiuwo.ui.ordercenter.OrderCenterFragment
import com.company.xiaojiuwo.wxPayAnswer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** 我的拼团订单：订单中心的「拼团订单」页签按状态列出，点一行看订单详情 */
@RunWith(RobolectricTestRunner::class)
class GroupOrderListFragmentTest {
    private val shop = startShop()

    @After fun stop() = shop.stop()

    private fun tabs(f: GroupOrderListFragment) = f.requireView().findViewById<TabLayout>(R.id.order_tab)

    @Test
    fun myGroupOrdersByStatusAndOneOrder() {
        // One paid GB1 group, which is forming, and one unpaid new GB2 group order, both for
        // U0001.
        val forming = shop.groupOrder("U0001", activityId = "GB1")
        val unpaid = shop.groupOrder("U0001", activityId = "GB2", paid = false)
        loginAs(shop)
        val main = openMain()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_find
        idleUntil { main.supportFragmentManager.fragments.any { it is OrderCenterFragment && it.isVisible } }
        val center = main.supportFragmentManager.fragments.single { it is OrderCenterFragment }
        // Index 2 of the centre's tabs holds the group-order list.
        center.requireView().findViewById<TabLayout>(R.id.order_tab).getTabAt(2)!!.select()
        idleUntil { center.childFragmentManager.fragments.any { it is GroupOrderListFragment && it.isVisible } }
        val f = center.childFragmentManager.fragments.single { it is GroupOrderListFragment } as GroupOrderListFragment
        val rv = f.requireView().findViewById<RecyclerView>(R.id.rc_order)
        // Both orders belong to the logged-in U0001, so the all-orders tab lists 2.
        idleUntil { f.adapter.data.size == 2 }
        assertFalse(f.requireView().shown(R.id.toolbar)) // 页签里没有会关闭首页的返回键

        // Newest first: the unpaid order was created second, so it sits in row 0 with the pay tag
        // visible.
        val newest = rv.row(0)
        assertEquals("待支付", newest.text(R.id.order_state))
        assertEquals("浓香白酒" to "实付￥169.00", newest.text(R.id.tv_name) to newest.text(R.id.tv_price))
        assertTrue(newest.shown(R.id.tv_tag_group))
        assertEquals("拼团中", rv.row(1).text(R.id.order_state))
        // The forming order shows its own action button and no pay tag.
        assertTrue(rv.row(1).shown(R.id.tv_check_logistics) && !rv.row(1).shown(R.id.tv_tag_group))

        // Tab 1 lists only the paid forming order.
        tabs(f).getTabAt(1)!!.select() // 拼团中
        idleUntil { f.adapter.data.size == 1 }
        assertEquals(forming, f.adapter.data[0].orderId)
        tabs(f).getTabAt(2)!!.select() // 待取货
        idleUntilAnswered() // 选中时列表先清空：等它的答复到了，免得它晚于下一个页签的答复
        assertTrue(f.adapter.data.isEmpty())
        // Back on tab 0 both orders return.
        tabs(f).getTabAt(0)!!.select()
        idleUntil { f.adapter.data.size == 2 }

        // 行上的「去支付」：付款后列表刷新
        tapPay(rv.row(0).findViewById(R.id.tv_tag_group))
        // Paying the unpaid order starts its group, so afterwards both rows read as forming.
        wxPayAnswer(shop, unpaid)
        idleUntil { f.adapter.data.size == 2 && f.adapter.data.all { it.orderState == "拼团中" } }
        // The payer becomes the sole member of the newly formed group.
        assertEquals(listOf("U0001"), shop.state().groupInstances[shop.state().groupOrders[unpaid]!!.instanceId]!!.members)

        // Row 1 is still the older forming order; tapping it launches the detail with that order
        // id.
        rv.row(1).performClick()
        val intent = main.started()
        assertEquals(forming, intent.getStringExtra("orderId"))
        val dc = Robolectric.buildActivity(GroupOrderDetailActivity::class.java, intent).setup()
        val d = dc.get()
        val v = d.window.decorView
        idleUntil { v.text(R.id.tv_order_status).isNotEmpty() }
        assertEquals("拼团中" to "拼团中", v.text(R.id.tv_order_status) to v.text(R.id.tv_status_middle))
        assertEquals(shop.state().groupOrders[forming]!!.orderCode, v.text(R.id.tv_order_code))
        // One paid member and the GB1 amount of 99.00.
        assertEquals("1" to "￥99.00", v.text(R.id.tv_person_count) to v.text(R.id.tv_total_amount))
        // A two-person group shows the leader plus one empty slot.
        assertEquals(2, d.list(R.id.rec_group_member).adapter!!.itemCount)
        assertTrue(v.shown(R.id.ll_time) && v.shown(R.id.tv_invite))
        assertFalse(v.shown(R.id.tv_pay) || v.shown(R.id.tv_check_code) || v.shown(R.id.tv_order_desc))
        v.findViewById<View>(R.id.tv_invite).performClick() // 分享给微信（这里没有微信）
        // The invite tap must not finish the main activity behind the detail.
        assertFalse(main.isFinishing)
        // 收到消息重新加载后关掉详情：倒计时都停下
        d.onMessageEvent(MessageEvent(0))
        idleUntilAnswered()
        countdownStopsOnClose(v.findViewById(R.id.tv_residue_time)) { dc.pause().stop().destroy() }
    }

    @Test
    fun loadMoreNeitherSkipsNorRepeatsAPage() {
        // Twelve orders: the first page shows 10 and a second load adds the remaining 2.
        repeat(12) { shop.groupOrder("U0001", activityId = "GB1") }
        loginAs(shop)
        // 从拼团支付结果页的「拼团订单」进入
        val c = Robolectric.buildActivity(GroupOrderListActivity::class.java).setup()
        // The list activity hosts the same fragment, found by its container id.
        val f = c.get().supportFragmentManager.findFragmentById(R.id.fragment_group_order_list) as GroupOrderListFragment
        val more = f.requireView().findViewById<SmartRefreshLayout>(R.id.order_refresh)
        fun ids() = f.adapter.data.map { it.orderId }
        idleUntil { ids().size == 10 }
        // 加载更多时断网：已有的行不变；恢复后再加载，这一页照样取到
        AppConfig.serverUrl = "http://127.0.0.1:1/"
        more.autoLoadMore()
        idleUntilAnswered()
        // Restored before the assertion so that later requests reach the shop again.
        AppConfig.serverUrl = shop.baseUrl()
        // The failed page neither appended nor cleared rows, and the retry must ask for page 2
        // again rather than skip to page 3.
        assertEquals(10, ids().size)
        more.autoLoadMore()
        idleUntil { ids().size == 12 }
        // The server keys reversed give newest first, so the two pages join with no gap or repeat.
        assertEquals(shop.state().groupOrders.keys.reversed(), ids())
        // 从订单详情回来（onResume）或收到消息时重新从第一页取，行不重复
        c.pause().resume()
        // Each wait lets one reload finish before the next load-more, so the answers do not
        // interleave.
        idleUntilAnswered()
        more.autoLoadMore()
        idleUntilAnswered()
        EventBus.getDefault().post(MessageEvent(0))
        idleUntilAnswered()
        // After the event-driven reload only the first 10 remain: a reload replaces the rows
        // rather than appending to them.
        assertEquals(shop.state().groupOrders.keys.reversed().take(10), ids())
    }
}
