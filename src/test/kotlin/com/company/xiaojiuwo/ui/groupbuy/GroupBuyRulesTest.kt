/*
 * Checks the server-side group rules as they appear in the app's order detail and join screens. A
 * group counts only paid members and completes once full, and after that it refuses late payments
 * and new joins. A group past its end time is shown as timed out and accepts no one. Orders are
 * created directly on the server with groupOrder. orderScreen opens a fresh detail screen and
 * waits for its status, and joinAs logs in as another user and returns the toast from tapping
 * join. Edits to shop.state() are made inside synchronized blocks on that object.
 */
package com.company.xiaojiuwo.ui.groupbuy

import android.view.View
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.groupbuyorder.GroupOrderDetailActivity
import com.company.xiaojiuwo.ui.order.CheckReceiveNumActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import shopserver.State

/** 拼团的规则：满团不再收人，到倒计时结束即结束，只有满员且都已付款才成团 */
@RunWith(RobolectricTestRunner::class)
class GroupBuyRulesTest {
    private val shop = startShop()

    @After fun stop() = shop.stop()

    /**
     * Opens a new detail screen on each call, so a status read after a server change comes from a
     * new load.
     */
    private fun orderScreen(orderId: String): GroupOrderDetailActivity {
        val a = open(GroupOrderDetailActivity::class.java) { putExtra("orderId", orderId) }
        idleUntil { a.window.decorView.text(R.id.tv_order_status).isNotEmpty() }
        return a
    }

    /** 以 [userId] 在参团页点「立即参团」，返回提示 */
    private fun joinAs(userId: String, instanceId: String): String {
        loginAs(shop, userId)
        val a = open(GroupBuyPayActivity::class.java) { putExtra("type", 1); putExtra("id", instanceId) }
        idleUntil { a.window.decorView.text(R.id.tv_name).isNotEmpty() }
        // Clearing the toasts first means the wait below can only see the toast produced by this
        // tap.
        ShadowToast.reset()
        a.findViewById<View>(R.id.tv_pay).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun aFullGroupTakesNoOneElseAndSucceedsOnlyWhenFullAndPaid() {
        // Adds a third user under the state's lock so that the server can take orders from U0003.
        synchronized(shop.state()) { shop.state().users["U0003"] = State.User().apply { userId = "U0003"; nickname = "酒友小张"; userCode = "YQ0003" } }
        val leader = shop.groupOrder("U0001", activityId = "GB1") // 2 人团
        val group = shop.state().groupOrders[leader]!!.instanceId
        // Two unpaid joins into a two-person group: both orders exist, but neither counts toward
        // the group yet.
        val second = shop.groupOrder("U0002", instanceId = group, paid = false)
        val third = shop.groupOrder("U0003", instanceId = group, paid = false)
        loginAs(shop)
        assertEquals("拼团中", orderScreen(leader).window.decorView.text(R.id.tv_order_status)) // 未付款的不算人数

        // Paying the second order gives 1 leader + 1 paid member = 2, which fills the two-person
        // group.
        shop.post("wxpay/notify", "orderId=$second")
        val screen = orderScreen(leader)
        val done = screen.window.decorView
        assertEquals("待取货", done.text(R.id.tv_order_status))
        // A completed group offers only the pickup code; the countdown, invite and pay controls
        // are hidden.
        assertTrue(done.shown(R.id.tv_check_code))
        assertFalse(done.shown(R.id.ll_time) || done.shown(R.id.tv_invite) || done.shown(R.id.tv_pay))
        done.findViewById<View>(R.id.tv_check_code).performClick()
        val pickup = screen.started()
        assertEquals(CheckReceiveNumActivity::class.java.name to leader, pickup.component!!.className to pickup.getStringExtra("orderId"))

        // The third order's payment arrives after the group is full, so the server answers that
        // the group has ended instead of SUCCESS.
        assertTrue(shop.post("wxpay/notify", "orderId=$third").contains("该团已结束"))
        assertEquals("该团已满", joinAs("U0003", group))
        // Membership stays at the two paid users; neither the late payment nor the join attempt
        // added U0003.
        assertEquals(listOf("U0001", "U0002"), shop.state().groupInstances[group]!!.members)
    }

    @Test
    fun aGroupEndsAtItsCountdown() {
        val leader = shop.groupOrder("U0001", activityId = "GB1")
        val group = shop.state().groupOrders[leader]!!.instanceId
        // Moves the end of every group, the seeded one included, one second into the past.
        synchronized(shop.state()) { shop.state().groupInstances.values.forEach { it.end = System.currentTimeMillis() - 1000 } }
        loginAs(shop)
        val c = Robolectric.buildActivity(GroupBuyingActivity::class.java).setup()
        val section = c.get().findViewById<View>(R.id.ll_group_buying)
        // Both deals are still listed, but with no live group the forming-groups section is
        // hidden.
        idleUntil { c.get().list(R.id.rv_shop).adapter!!.itemCount == 2 && section.visibility == View.GONE }

        // A group opened after the cutoff keeps its normal end time, so it is live.
        shop.groupOrder("U0002", activityId = "GB2") // 又有新团
        // The test relies on the pause and resume to refetch the list, which brings the new group
        // in.
        c.pause().resume()
        idleUntil { section.visibility == View.VISIBLE && c.get().list(R.id.rv_shop_type).adapter!!.itemCount == 1 }

        val over = orderScreen(leader).window.decorView
        // The timed-out order shows its status and a visible reason, and the countdown row is
        // hidden.
        assertEquals("拼团超时", over.text(R.id.tv_order_status))
        assertEquals("超时未成团", over.text(R.id.tv_order_desc))
        assertTrue(over.shown(R.id.tv_order_desc))
        assertFalse(over.shown(R.id.ll_time))
        // Joining is refused with the ended message, and the member list keeps only the leader.
        assertEquals("该团已结束", joinAs("U0002", group))
        assertEquals(listOf("U0001"), shop.state().groupInstances[group]!!.members)
    }
}
