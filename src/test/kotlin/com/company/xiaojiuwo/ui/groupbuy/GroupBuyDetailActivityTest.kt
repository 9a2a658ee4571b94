/*
 * Opens the group-buy detail of GB2 and checks the prices, the pictures and the one joinable
 * group. It then follows each exit: joining that group, opening the service chat with a product
 * card, and buying alone, which confirms a dialog and reaches PayActivity with the server's
 * buy-now line set. A second test opens the chat for an unknown activity and checks that a group's
 * residue countdown stops when its screen is destroyed.
 */
package com.company.xiaojiuwo.ui.groupbuy

import android.content.Intent
import android.view.View
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.topay.PayActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import servicechat.ProductCard
import servicechat.ServiceChatActivity

/** 一个拼团商品：价格、图片、可参加的团；去参团、客服、单独购买（立即购买进结算） */
@RunWith(RobolectricTestRunner::class)
class GroupBuyDetailActivityTest {
    private val shop = startShop()

    @After fun stop() = shop.stop()

    @Test
    fun oneDealWithItsGroupsServiceAndBuyingAlone() {
        loginAs(shop)
        val a = open(GroupBuyDetailActivity::class.java) { putExtra("activityId", "GB2") }
        val content = a.window.decorView
        // Waits for the group section to be shown and the name to be filled in, so both the detail
        // and the groups are on screen before asserting.
        idleUntil { content.shown(R.id.ll_group_instance) && content.text(R.id.name).isNotEmpty() }
        assertEquals("浓香白酒", content.text(R.id.name))
        assertEquals("￥169.00", content.text(R.id.cut_price))
        assertEquals("￥199.00", content.text(R.id.price))
        assertEquals("￥169.00", content.text(R.id.tv_group_price))
        assertEquals("￥199.00", content.text(R.id.tv_buy_price))
        assertEquals(5, a.list(R.id.rc_pic_show).adapter!!.itemCount) // 2 张详情图与 3 张固定图
        val group = a.list(R.id.rec_group).row(0)
        assertEquals("酒友小王", group.text(R.id.tv_name))
        assertEquals("2人", group.text(R.id.tv_member_count))

        group.findViewById<View>(R.id.tv_join).performClick()
        val join = a.started()
        assertEquals(GroupBuyPayActivity::class.java.name, join.component!!.className)
        assertEquals("GI0001", join.getStringExtra("id"))

        a.findViewById<View>(R.id.ll_serve).performClick()
        val chat = a.started()
        assertEquals(ServiceChatActivity::class.java.name, chat.component!!.className)
        // The card title is the product name and its note is the group price, 169.0.
        val card = chat.getSerializableExtra("product") as ProductCard
        assertEquals("浓香白酒 ￥169.0", card.title + " " + card.note)

        // 单独购买：按原价立即购买一件，进入结算
        a.findViewById<View>(R.id.ll_oneself_buy).performClick()
        // Buying alone first shows a dialog; tv_finish confirms it, and the pay screen starts only
        // after that, which is why the test waits.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_finish).performClick()
        idleUntil { shadowOf(a).peekNextStartedActivity() != null }
        val pay = a.started()
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        assertEquals("2", pay.getStringExtra("type"))
        assertTrue(pay.getStringExtra("productInfo")!!.contains("浓香白酒"))
        // buyNow is keyed by user id, and this user's line must be P1003 with a quantity of 1.
        val line = shop.state().buyNow["U0001"]!!
        assertEquals("P1003" to 1, line.commodityId to line.number)
    }

    @Test
    fun serviceWithoutTheDealAndGroupTimersEndWithTheScreen() {
        loginAs(shop)
        // 活动已不存在：详情取不到，客服照样打开，没有商品卡片
        val gone = open(GroupBuyDetailActivity::class.java) { putExtra("activityId", "GB9") }
        gone.findViewById<View>(R.id.ll_serve).performClick()
        val chat = gone.started()
        assertEquals(ServiceChatActivity::class.java.name, chat.component!!.className)
        assertNull(chat.getSerializableExtra("product"))

        // Built through a controller rather than open, so the test itself can pause, stop and
        // destroy the screen.
        val c = Robolectric.buildActivity(GroupBuyDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), GroupBuyDetailActivity::class.java).putExtra("activityId", "GB2")).setup()
        idleUntil { c.get().list(R.id.rec_group).adapter!!.itemCount == 1 }
        // countdownStopsOnClose receives the first group's tv_residue_time view and a lambda that
        // takes the screen through pause, stop and destroy.
        countdownStopsOnClose(c.get().list(R.id.rec_group).row(0).findViewById(R.id.tv_residue_time)) { c.pause().stop().destroy() }
    }
}
