/*
 * Drives the two group-buy payment paths end to end against a shop server started for each test:
 * opening a new group from the deal page and paying it successfully, and joining an existing group
 * whose payment is answered as failed. Each test taps pay through tapPay and answers the WeChat
 * payment with wxPayAnswer. It then takes the Intent queued on the paying activity and builds the
 * next screen from that Intent. Orders and group members are checked against shop.state(), and
 * both tests end by checking that the group countdown freezes once its screen is destroyed.
 */
package com.company.xiaojiuwo.ui.groupbuy

import android.content.Intent
import android.view.View
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.cutprice.PayInfoActivity
import com.company.xiaojiuwo.ui.groupbuyorder.GroupOrderDetailActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** 开团或参团并付款：付款后看团的进度与邀请；付款失败看失败页 */
@RunWith(RobolectricTestRunner::class)
class GroupBuyPayActivityTest {
    private val shop = startShop()

    @After fun stop() = shop.stop()

    /**
     * Returns the last matching entry in the map's iteration order, or null when the user has no
     * order; callers turn null into a failure with !!.
     */
    private fun orderOf(userId: String) = shop.state().groupOrders.values.lastOrNull { it.userId == userId }

    @Test
    fun startAGroupPayAndSeeItsProgress() {
        loginAs(shop, "U0002")
        val detail = open(GroupBuyDetailActivity::class.java) { putExtra("activityId", "GB1") }
        // The tap is made only after the name field is filled, so it acts on a page whose activity
        // data has already loaded.
        idleUntil { detail.window.decorView.text(R.id.name).isNotEmpty() }
        tapPay(detail.findViewById(R.id.ll_group_buy))
        val order = orderOf("U0002")!!
        val group = shop.state().groupInstances[order.instanceId]!!
        // Before payment, the order already exists with paidTime 0 and the buyer recorded as
        // leader.
        assertEquals("U0002" to 0L, group.leaderId to order.paidTime)
        assertTrue(group.members.isEmpty()) // 未付款的团不算成团人数

        wxPayAnswer(shop, order.orderId)
        // Exactly one screen opens per payment result: the result comes from the detail page, and
        // the next queued launch must be null.
        val result = detail.started()
        assertNull(shadowOf(detail).nextStartedActivity)
        assertEquals(GroupBuyPayResultActivity::class.java.name, result.component!!.className)
        // The group was read before the payment answer, so this checks that the same server record
        // now holds the paid leader.
        assertEquals(listOf("U0002"), group.members)
        // The result screen is built from the captured Intent, so its extras are exactly what the
        // paying page sent.
        val rc = Robolectric.buildActivity(GroupBuyPayResultActivity::class.java, result).setup()
        val r = rc.get()
        val v = r.window.decorView
        idleUntil { v.text(R.id.tv_commodity_name).isNotEmpty() }
        assertEquals("干红葡萄酒", v.text(R.id.tv_commodity_name))
        // One paid member, the leader, gives a count of 1.
        assertEquals("1", v.text(R.id.tv_person_count))
        assertEquals("成团后到店自提，超时未成团自动退款", v.text(R.id.tv_notice))
        assertEquals(2, r.list(R.id.rec_group_member).adapter!!.itemCount) // 团长与一个空位
        // The share dialog shown over the result page carries its own person count, read from the
        // dialog's root view.
        assertEquals("1", ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_share).rootView.text(R.id.tv_person_count))
        // Closing drives the activity down to destroy; the countdown text must not change
        // afterwards.
        countdownStopsOnClose(r.findViewById(R.id.tv_residue_second)) { rc.pause().stop().destroy() }
    }

    @Test
    fun joinAGroupWhosePaymentFails() {
        loginAs(shop, "U0002")
        // 从商品页进入参团页：商品页仍在下面，一次付款结果只开一个结果页
        val detail = open(GroupBuyDetailActivity::class.java) { putExtra("activityId", "GB2") }
        // Type 1 with an instance id opens the pay page in join mode for the seeded group GI0001.
        val pc = Robolectric.buildActivity(GroupBuyPayActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), GroupBuyPayActivity::class.java).putExtra("type", 1).putExtra("id", "GI0001")).setup()
        val a = pc.get()
        val v = a.window.decorView
        idleUntil { v.text(R.id.tv_name).isNotEmpty() }
        assertEquals("浓香白酒", v.text(R.id.tv_name))
        assertEquals("￥169.00", v.text(R.id.tv_group_price))
        assertEquals("单买价199.00", v.text(R.id.tv_price))
        // A three-person group with one paid member still needs 3 − 1 = 2 people.
        assertEquals("还差2人拼团成功", v.text(R.id.tv_person_count))
        // Three slots for a three-person group: the leader plus two empty places.
        assertEquals(3, a.list(R.id.rec_user).adapter!!.itemCount)

        tapPay(v.findViewById(R.id.tv_pay))
        val order = orderOf("U0002")!!
        assertEquals("GI0001", order.instanceId)
        // Passing -1 makes the payment fail, as the isSuccess=false extra checked below confirms.
        wxPayAnswer(shop, order.orderId, -1)
        val info = a.started()
        assertEquals(PayInfoActivity::class.java.name, info.component!!.className)
        assertFalse(info.getBooleanExtra("isSuccess", true))
        assertEquals(order.orderId, info.getStringExtra("orderId"))
        // The deal page underneath must not open a second result screen for the same payment.
        assertNull(shadowOf(detail).nextStartedActivity)
        // A failed payment adds nobody, so the group still holds only its leader.
        assertEquals(listOf("U0001"), shop.state().groupInstances["GI0001"]!!.members)

        val p = Robolectric.buildActivity(PayInfoActivity::class.java, info).setup().get()
        assertEquals("支付失败", p.window.decorView.text(R.id.tv_state))
        // The check-order button leads to the group order detail for the same order id.
        p.findViewById<View>(R.id.tv_check_order).performClick()
        val check = p.started()
        assertEquals(GroupOrderDetailActivity::class.java.name, check.component!!.className)
        assertEquals(order.orderId, check.getStringExtra("orderId"))
        assertTrue(check.getBooleanExtra("isWx", false)) // 从支付结果进入，返回回到首页
        // 参团页已关闭：团的倒计时随它停下
        countdownStopsOnClose(a.findViewById(R.id.tv_residue_second)) { pc.pause().stop().destroy() }
    }
}
