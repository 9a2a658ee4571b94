/*
 * Checks the quantity sheet behind product detail's buy-now button. buyNow logs in, opens the
 * product, waits until productInfo can be read, and opens the sheet; sheet reopens it on the same
 * screen. The plus, minus and finish controls keep the count between 1 and the store's stock.
 * Finish hands the count to the detail screen, which checks the per-user limit before a buy-now is
 * recorded in the shop and PayActivity starts. bought reads that record for U0001.
 */
package com.company.xiaojiuwo.ui.dialog

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.company.xiaojiuwo.ui.topay.PayActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** 商品详情「立即购买」的数量框：数量 1..库存，确认后数量交给详情页的限购检查与立即购买 */
@RunWith(RobolectricTestRunner::class)
class ProductDetailNowBuyDialogTest {
    private val shop = startShop()

    @After fun stop() = shop.stop()

    /** 登录后打开商品详情，等详情到达，点「立即购买」，返回弹出的数量框 */
    private fun buyNow(commodityId: String): Pair<ProductDetailActivity, Dialog> {
        loginAs(shop)
        val a = open(ProductDetailActivity::class.java) { putExtra("commodityId", commodityId) }
        // Reading productInfo throws until the detail has arrived, so runCatching turns the read
        // into a readiness check.
        idleUntil { runCatching { a.productInfo }.isSuccess }
        return a to sheet(a)
    }

    private fun sheet(a: ProductDetailActivity): Dialog {
        a.findViewById<View>(R.id.tv_buy_now).performClick()
        // The latest dialog is the sheet just opened, and it must be showing.
        return ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }
    }

    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick()
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Dialog.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun Dialog.type(count: String) = findViewById<EditText>(R.id.tv_count).setText(count)
    /**
     * Null means no buy-now was recorded for U0001.
     */
    private fun bought() = shop.state().buyNow["U0001"]?.number

    @Test
    fun countStaysBetweenOneAndTheStock() {
        val (a, d) = buyNow("P1012") // 本店库存 20
        // Minus at 1 stays at 1 and shows a toast.
        d.click(R.id.fl_minus)
        assertEquals("1", d.text(R.id.tv_count))
        assertEquals("至少购买一个", ShadowToast.getTextOfLatestToast())
        // 25 taps from 1 would reach 26, but the count stops at the stock of 20.
        repeat(25) { d.click(R.id.fl_plus) }
        assertEquals("20", d.text(R.id.tv_count))
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast())
        // A count above stock, zero and an empty entry are each refused, and the sheet stays open.
        for (typed in listOf("21", "0", "")) {
            d.type(typed)
            d.click(R.id.tv_finish)
            assertTrue("$typed refused", d.isShowing)
        }
        d.type("20")
        d.click(R.id.tv_finish)
        assertFalse(d.isShowing)
        idleUntil { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(PayActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // The typed 20 reached the shop's buy-now record.
        assertEquals(20, bought())

        // 本店无货：加不上去，确认也不交出数量
        val (_, none) = buyNow("P1006")
        // P1006 has no stock in this store, so plus cannot raise the count and finish refuses even
        // a count of 1.
        none.click(R.id.fl_plus)
        assertEquals("1", none.text(R.id.tv_count))
        none.click(R.id.tv_finish)
        assertTrue(none.isShowing)
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun perUserLimitIsCheckedOnTheChosenCount() {
        val (a, d) = buyNow("P1004") // 库存 10，每人限购 2
        // Two taps from 1 make 3, which is over the limit of 2.
        d.click(R.id.fl_plus); d.click(R.id.fl_plus)
        d.click(R.id.tv_finish)
        assertFalse(d.isShowing)
        // The sheet closes but the detail screen refuses with the limit toast: nothing is recorded
        // and no pay screen starts.
        idleUntil { ShadowToast.getTextOfLatestToast() == "酱香白酒每人限购2件" }
        assertNull(bought())
        assertNull(shadowOf(a).nextStartedActivity)

        // The reopened sheet starts at 1, and one tap gives 2, within the limit, so the purchase
        // goes through.
        val again = sheet(a)
        again.click(R.id.fl_plus)
        again.click(R.id.tv_finish)
        idleUntil { bought() != null }
        assertEquals(2, bought())
    }

    @Test
    fun priceRowFollowsVipStatusAndNewUserLabel() {
        val (a, d) = buyNow("P1004") // 售价 399，会员价 379，原价 499
        assertEquals("¥399.00", d.text(R.id.tv_price))
        assertTrue(d.shown(R.id.tv_price) && d.shown(R.id.ll_vip_price))
        assertEquals("¥379.00", d.text(R.id.tv_vip_price))
        assertFalse(d.shown(R.id.tv_original_price))

        // The sheet must be reopened to pick up the saved VIP status.
        UserInfoManager.saveUserVipStatus("1")
        d.dismiss()
        val vip = sheet(a)
        // A VIP sees the member price and the original price instead of the sale price.
        assertFalse(vip.shown(R.id.tv_price))
        assertTrue(vip.shown(R.id.ll_vip_price))
        assertEquals("¥499.00", vip.text(R.id.tv_original_price))
        assertTrue(vip.shown(R.id.tv_original_price))

        val (_, nu) = buyNow("P1007") // 新人有礼：新人价 9.9 优先于会员价
        assertEquals("¥9.90", nu.text(R.id.tv_price))
        assertEquals("新人价", nu.text(R.id.tv_label))
        // The new-user price replaces the member row altogether.
        assertFalse(nu.shown(R.id.ll_vip_price))
    }

    @Test
    fun giftRowsShowTheBuyCondition() {
        val (_, d) = buyNow("P1001") // 买 2 份赠 P1009 一件
        assertTrue(d.shown(R.id.ll_give))
        val rv = d.findViewById<RecyclerView>(R.id.rv_give)
        rv.measure(0, 0); rv.layout(0, 0, 1000, 1000)
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        val gift = shop.state().products.first { it.commodityId == "P1009" }.commodityName
        // The gift title adds the buy condition on a second line, here a minimum of 2 units.
        assertEquals("$gift\n(条件：购买2份及以上 赠完即止)", row.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("x1", row.findViewById<TextView>(R.id.tv_count).text.toString())
        // The out-of-stock marker stays hidden for this gift.
        assertFalse(row.findViewById<View>(R.id.tv_no_product).visibility == View.VISIBLE)
    }
}
