/*
 * Covers the bargain detail screen in three roles: the owner joining from an activity, a friend
 * arriving through WeChat to cut, and paying. join creates a cut order for the logged-in user and
 * returns its id; order reads that order from the shop state; detail opens the screen on an order,
 * with the friend cases also passing the friend's user id. Each cut takes (original − floor) /
 * cuts, so CA1 drops by 20 per cut and CA2 by 13. Some tests change an order inside
 * synchronized(shop.state()), that is, while holding the state's lock.
 */
package com.company.xiaojiuwo.ui.cutprice

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.CutPriceMoneyAdapter
import com.company.xiaojiuwo.await
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.wxPayAnswer
import com.company.xiaojiuwo.wxapi.WXEntryActivity
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shopserver.State

/** 砍价详情：参与、好友从微信打开帮砍、支付；砍价的底价与截止 */
@RunWith(RobolectricTestRunner::class)
class CutActiveChangeDetailActivityTest {
    private val shop = startShop()

    @Before fun login() = loginAs(shop)

    @After fun stop() = shop.stop()

    /** 以当前登录用户参与砍价活动（种子 CA1：199 元，底价 99，5 刀；CA2：39 元，底价 0，3 刀） */
    private fun join(activityId: String, skuId: String): String =
        CutPriceViewModel().justAttention(Gson().toJson(CutJustAttentionBean(activityId, skuId))).await()!!.data.orderId

    /**
     * Throws if the id is not in cutOrders, so a wrong id fails the test right here.
     */
    private fun order(id: String): State.CutOrder = shop.state().cutOrders[id]!!

    private fun CutActiveChangeDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun detail(orderId: String, userId: String? = null) = open(CutActiveChangeDetailActivity::class.java) {
        putExtra("orderId", orderId)
        userId?.let { putExtra("userId", it) }
    }

    /** 砍价未结束时的支付确认框：立即支付 */
    private fun confirmPay() = ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.tv_dialog_confirm) != null }
        .findViewById<View>(R.id.tv_dialog_confirm).performClick()

    @Test
    fun joinFromTheActivityThenAskFriends() {
        // Opened with only activityId and skuId, so no order exists yet and the button offers to
        // join.
        val a = open(CutActiveChangeDetailActivity::class.java) { putExtra("activityId", "CA1"); putExtra("skuId", "P1003") }
        idleUntil { a.text(R.id.tv_floor_price).isNotEmpty() }
        assertEquals("立即参与", a.text(R.id.tv_invent_or_cut))
        assertEquals("现价:199.00元", a.text(R.id.tv_now_price))
        assertEquals("底价:99.00元", a.text(R.id.tv_floor_price))
        // The pay button stays hidden until an order exists.
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_to_pay).visibility)
        a.findViewById<View>(R.id.tv_invent_or_cut).performClick()
        // After joining, the button turns into asking friends to cut, and the screen holds the new
        // order's id.
        idleUntil { a.text(R.id.tv_invent_or_cut) == "喊好友砍一刀" }
        val mine = shop.state().cutOrders.values.single()
        assertEquals("U0001", mine.userId)
        assertEquals(mine.orderId, a.orderId)
        assertEquals("立即支付", a.text(R.id.tv_to_pay))
        assertTrue(a.findViewById<View>(R.id.tv_invent_or_cut).isClickable)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_last_time).visibility)
        // 分享给微信好友（这里没有微信）：页面留在原处
        a.findViewById<View>(R.id.tv_invent_or_cut).performClick()
        // WeChat is not installed here, so sharing leaves the screen open.
        assertFalse(a.isFinishing)
        // 再次打开活动：已有订单，按订单显示
        val again = open(CutActiveChangeDetailActivity::class.java) { putExtra("activityId", "CA1"); putExtra("skuId", "P1003") }
        // Reopening the same activity finds the existing order instead of creating a second one.
        idleUntil { again.orderId == mine.orderId }
        assertEquals("喊好友砍一刀", again.text(R.id.tv_invent_or_cut))
    }

    @Test
    fun friendOpensItFromWeChatAndCuts() {
        // The order is joined as U0001. Switching to U0002 makes the following actions a friend's.
        val id = join("CA1", "P1003")
        loginAs(shop, "U0002")
        // 小程序“打开 App”：微信把 messageExt 交给 WXEntryActivity
        val wx = Robolectric.buildActivity(WXEntryActivity::class.java).create().get()
        // messageExt carries JSON with orderId and userId. WXEntryActivity passes these on as
        // extras of the detail intent.
        wx.onReq(ShowMessageFromWX.Req().apply { message = WXMediaMessage().apply { messageExt = """{"orderId":"$id","userId":"U0002"}""" } })
        val started = shadowOf(wx).nextStartedActivity
        assertEquals(CutActiveChangeDetailActivity::class.java.name, started.component!!.className)
        val a = detail(started.getStringExtra("orderId")!!, started.getStringExtra("userId"))
        idleUntil { a.text(R.id.tv_invent_or_cut) == "帮Ta砍一刀" }
        val cut = a.findViewById<View>(R.id.tv_invent_or_cut)
        assertEquals(View.VISIBLE, cut.visibility)
        assertTrue(cut.isClickable)
        assertEquals("我也来一单", a.text(R.id.tv_to_pay))
        cut.performClick()
        // CA1 cuts (199 − 99) / 5 = 20 each time, so one friend's cut takes the price from 199 to
        // 179.
        idleUntil { a.text(R.id.tv_now_price) == "现价:179.00元" }
        assertEquals(179.0, order(id).realTimePrice, 0.001)
        assertEquals("帮助人数:1人", a.text(R.id.tv_help_num))
        val helpers = a.findViewById<RecyclerView>(R.id.rc_cut).adapter as CutPriceMoneyAdapter
        assertEquals(listOf("酒友小李:20.00"), helpers.data.map { it!!.userName + ":" + it.helpPrice })
        // 已帮砍过：按钮不再可点
        assertFalse(cut.isClickable)
        // 我也来一单：切到自己的新订单
        a.findViewById<View>(R.id.tv_to_pay).performClick()
        idleUntil { a.text(R.id.tv_invent_or_cut) == "喊好友砍一刀" }
        assertEquals("U0002", order(a.orderId).userId)
    }

    @Test
    fun payByWeChatStaysUnpaidUntilAnsweredOrCompletesAtZero() {
        val id = join("CA1", "P1003")
        val a = detail(id)
        idleUntil { a.text(R.id.tv_to_pay) == "立即支付" }
        a.findViewById<View>(R.id.tv_to_pay).performClick()
        // 砍价未结束：先确认
        confirmPay()
        // The loading dialog closes once the pay request is answered. The order stays in state 1
        // until WeChat's reply comes in.
        idleUntil { !a.loadingDialog.isShowing }
        assertEquals("1", order(id).state)
        // Only after wxPayAnswer is the order expected in state 3, with PayInfoActivity started
        // with payType 2.
        val result = shadowOf(wxPayAnswer(shop, id)).nextStartedActivity
        assertEquals("3", order(id).state)
        assertEquals(PayInfoActivity::class.java.name, result.component!!.className)
        assertEquals(2, result.getIntExtra("payType", 0))
        // putExtras copies the result intent's extras, so the pay info screen gets the same
        // payType and order.
        val info = open(PayInfoActivity::class.java) { putExtras(result) }
        // The check-order button leads back to the bargain detail for the same orderId.
        info.findViewById<View>(R.id.tv_check_order).performClick()
        val check = shadowOf(info).nextStartedActivity
        assertEquals(CutActiveChangeDetailActivity::class.java.name, check.component!!.className)
        assertEquals(id, check.getStringExtra("orderId"))

        // 砍到 0 元：不经微信直接完成
        val free = join("CA2", "P1009")
        synchronized(shop.state()) { order(free).realTimePrice = 0.0 }
        val b = detail(free)
        idleUntil { b.text(R.id.tv_now_price) == "现价:0.00元" }
        b.findViewById<View>(R.id.tv_to_pay).performClick()
        confirmPay()
        // At a price of zero, confirming completes the order and starts the pay info screen
        // without any WeChat reply.
        idleUntil { shadowOf(b).peekNextStartedActivity() != null }
        assertEquals("3", order(free).state)
        val paid = shadowOf(b).nextStartedActivity
        assertEquals(2, paid.getIntExtra("payType", 0))
        val shown = open(PayInfoActivity::class.java) { putExtras(paid) }
        assertEquals("支付成功", shown.findViewById<TextView>(R.id.tv_state).text.toString())
        assertEquals("¥0.0", shown.findViewById<TextView>(R.id.tv_pay_money).text.toString())
    }

    /** 每刀 (原价-底价)/刀数，最后一刀到底价；到底价、截止后不能再砍；每人一刀，不能自己砍 */
    @Test
    fun cutsStopAtTheFloorAndTheDeadline() {
        // CA2 is 39 with a floor of 0 over 3 cuts, so each cut is 13.
        val id = join("CA2", "P1009")
        val vm = CutPriceViewModel()
        // Creates the helper user on first use, logs in as them, asks for a cut on this order, and
        // returns the raw reply.
        val cutBy = { userId: String ->
            if (!shop.state().users.containsKey(userId)) shop.state().users[userId] = State.User().apply { this.userId = userId; nickname = userId; userCode = "YQ$userId" }
            loginAs(shop, userId)
            vm.cutPriceForFriend(Gson().toJson(CutForFriendBean(id))).await()!!
        }
        // The owner U0001 is refused and the price is unchanged.
        assertEquals("不能给自己砍价", cutBy("U0001").msg)
        assertEquals("0000", cutBy("U0002").code)
        // A second cut by the same friend is refused.
        assertEquals("您已经帮TA砍过了", cutBy("U0002").msg)
        // One accepted cut: 39 − 13 = 26.
        assertEquals(26.0, order(id).realTimePrice, 0.001)
        // H1 and H2 take the price from 26 to 13 and then to the floor of 0.
        cutBy("H1"); cutBy("H2")
        assertEquals(0.0, order(id).realTimePrice, 0.001)
        // H3 is refused at the floor, so helps stays at three.
        assertEquals("已砍到底价", cutBy("H3").msg)
        assertEquals(3, order(id).helps.size)
        // 到底价：分享按钮不可点
        loginAs(shop)
        // Logged in again as the owner, the share button is no longer clickable once the floor is
        // reached.
        val owner = detail(id)
        idleUntil { owner.text(R.id.tv_now_price) == "现价:0.00元" }
        assertFalse(owner.findViewById<View>(R.id.tv_invent_or_cut).isClickable)

        // 截止时间已过：砍价结束
        val late = join("CA1", "P1003")
        // Moves the deadline one second into the past.
        synchronized(shop.state()) { order(late).expirationTime = System.currentTimeMillis() - 1000 }
        loginAs(shop, "U0002")
        assertEquals("砍价已结束", vm.cutPriceForFriend(Gson().toJson(CutForFriendBean(late))).await()!!.msg)
        val friend = detail(late, "U0002")
        idleUntil { friend.text(R.id.tv_out_date_pay) == "砍价结束" }
        assertFalse(friend.findViewById<View>(R.id.tv_invent_or_cut).isClickable)
        // No cut was applied after the deadline, so the price is still CA1's original 199.
        assertEquals(199.0, order(late).realTimePrice, 0.001)
    }
}
