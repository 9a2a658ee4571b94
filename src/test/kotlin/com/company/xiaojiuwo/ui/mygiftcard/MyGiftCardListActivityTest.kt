/*
 * Each test starts from one paid gift card order, made in @Before by buying P1010 and answering
 * its payment through wxPayAnswer, so the server holds one gift card. list() opens the list
 * activity and returns its fragment; detail() taps the first card's detail link and builds the
 * detail activity from the intent that starts. Tests then act in the detail page and check the
 * card on the server: giving it away stores the blessing, revealing the code moves it to state 2
 * and the second tab, and a refused reveal leaves the page open.
 */
package com.company.xiaojiuwo.ui.mygiftcard

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.buyNowOrder
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.idleUntilAnswered
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.wxPayAnswer
import com.google.android.material.tabs.TabLayout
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
import org.robolectric.shadows.ShadowToast

/** 我的礼品卡（「我的」进入）：付过款的礼品卡订单成为一张未使用的卡 */
@RunWith(RobolectricTestRunner::class)
class MyGiftCardListActivityTest {
    private val shop = startShop()
    private lateinit var orderId: String

    @Before fun paidGiftCard() {
        loginAs(shop)
        orderId = buyNowOrder("P1010", "3")
        wxPayAnswer(shop, orderId)
    }

    @After fun stop() = shop.stop()

    /**
     * single() throws unless the server holds exactly one gift card.
     */
    private fun card() = shop.state().giftCards.values.single()

    private fun list(): MyGiftCardListFragment {
        val a = open(MyGiftCardListActivity::class.java)
        return a.supportFragmentManager.findFragmentById(R.id.fragment_gift_card_list) as MyGiftCardListFragment
    }

    private fun MyGiftCardListFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    /** 点卡片的「查看详情」，打开它带去的详情页 */
    private fun MyGiftCardListFragment.detail(): MyGiftCardDetailActivity {
        val rv = requireView().findViewById<RecyclerView>(R.id.rc_gift)
        // A layout pass so that position 0 has a bound view holder.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 4000)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_check_detail).performClick()
        // The detail page is built from the intent the tap queued; state being non-empty marks its
        // data as loaded.
        val d = Robolectric.buildActivity(MyGiftCardDetailActivity::class.java, shadowOf(requireActivity()).nextStartedActivity).setup().get()
        idleUntil { d.state.isNotEmpty() }
        return d
    }

    @Test
    fun cardShowsItsGoodsAndGoesToAFriendWithABlessing() {
        val f = list()
        idleUntil { f.adapter.data.isNotEmpty() }
        assertEquals("我的礼品卡", f.text(R.id.tv_card_info))
        // One card, so the count reads 共1张.
        assertEquals("共1张", f.text(R.id.tv_num))
        assertEquals(listOf("浓香白酒礼品卡"), f.adapter.data[0].orderDetail.map { it.itemTitle })
        val d = f.detail()
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.co_state_1).visibility)
        assertEquals("酒友小王", d.findViewById<TextView>(R.id.tv_trans_info).text.toString())
        assertEquals(1, d.adapter.data.size)
        // The blessing typed here is what the server stores once the card is given away, which is
        // when the page finishes.
        d.findViewById<EditText>(R.id.et_blessing).setText("生日快乐")
        d.findViewById<View>(R.id.tv_to_friend).performClick()
        idleUntil { d.isFinishing }
        assertEquals("生日快乐", card().blessing)
    }

    /** 看取货码要先确认；看过后卡片转到「待取货」，再看不用确认 */
    @Test
    fun revealingTheCodeMovesTheCardToPickup() {
        val d = list().also { f -> idleUntil { f.adapter.data.isNotEmpty() } }.detail()
        d.findViewById<View>(R.id.tv_check_code).performClick()
        // Revealing asks for confirmation first; only the confirm tap changes the card.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        idleUntil { d.isFinishing }
        // State 2 is the state that puts the card under the second tab.
        assertEquals("2", card().state)
        val code = shadowOf(d).nextStartedActivity
        assertEquals(MyGiftCardCodeActivity::class.java.name, code.component!!.className)
        assertEquals(orderId, code.getStringExtra("orderId"))
        // The code page is built from the started intent, and its QR image appears once loaded.
        val qr = Robolectric.buildActivity(MyGiftCardCodeActivity::class.java, code).setup().get().findViewById<ImageView>(R.id.iv_code)
        idleUntil { qr.drawable != null }

        val f = list()
        // emptyView being set marks that the first tab's reply has arrived, and it holds no card
        // now.
        idleUntil { f.adapter.emptyView != null }
        assertTrue(f.adapter.data.isEmpty())
        // Tab index 1 lists the cards waiting for pickup.
        f.requireView().findViewById<TabLayout>(R.id.gift_tab).getTabAt(1)!!.select()
        idleUntil { f.adapter.data.isNotEmpty() }
        assertEquals("待领取的礼品卡", f.text(R.id.tv_card_info))
        val again = f.detail()
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.co_state_2).visibility)
        // In state 2 the code button starts the code page directly, with no confirm dialog.
        again.findViewById<View>(R.id.tv_check_num_2).performClick()
        assertEquals(orderId, shadowOf(again).nextStartedActivity.getStringExtra("orderId"))
    }

    /** 详情开着时卡片已在店里用掉：确认看取货码被服务端拒绝，提示原因，加载框关闭，留在详情页 */
    @Test
    fun aRefusedRevealClosesTheLoading() {
        val d = list().also { f -> idleUntil { f.adapter.data.isNotEmpty() } }.detail()
        // The server sets the card to state 3 while the detail page still shows the old state.
        synchronized(shop.state()) { card().state = "3" }
        d.findViewById<View>(R.id.tv_check_code).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        idleUntilAnswered()
        assertEquals("礼品卡已使用", ShadowToast.getTextOfLatestToast())
        // After the refusal neither the loading dialog is showing nor is the page finishing.
        assertFalse(d.dialog.isShowing || d.isFinishing)
    }
}
