/*
 * Drives OrderDetailActivity under Robolectric against a shop server started for each test, whose
 * state `st` is both seeded and checked after UI actions. Each test places an order on the server,
 * may rewrite its state under the `st` lock, and opens the page through `detail`. It then compares
 * the rendered texts and visible buttons with the expected ones. Cancel and delete go through a
 * confirmation dialog. Their effects are checked on the server (order state, deleted flag, stock)
 * and on the activity (finishing, next started activity).
 */
package com.company.xiaojiuwo.ui.order

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.OrderDetailDiscountsAdapter
import com.company.xiaojiuwo.adapter.OrderDetailProductAdapter
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.wechat.WeChatPayManager
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.placeOrder
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** 订单详情：服务端的订单（商品、优惠、门店、金额、状态），取消、删除与回到订单页签 */
@RunWith(RobolectricTestRunner::class)
class OrderDetailActivityTest {
    private val shop = startShop()
    private val st = shop.state()

    @After fun stop() = shop.stop()

    /**
     * Logs in, passes the order id and the isFromPay flag as extras, and waits until the
     * activity's `dialog` is closed. Callers therefore see the page after its first load has
     * either finished or failed.
     */
    private fun detail(orderId: String, fromPay: Boolean = false): OrderDetailActivity {
        loginAs(shop)
        return open(OrderDetailActivity::class.java) { putExtra("orderId", orderId); putExtra("isFromPay", fromPay) }
            .also { a -> idleUntil { !a.dialog.isShowing } }
    }

    private fun OrderDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * A button counts only if both it and the ll_order_state container are visible, so a hidden
     * container gives an empty set. The result is a set, so the order of the buttons does not
     * matter.
     */
    private fun OrderDetailActivity.buttons() = listOf(R.id.tv_help, R.id.tv_delete, R.id.tv_cancel, R.id.tv_pay)
        .map { findViewById<TextView>(it) }.filter { it.visibility == View.VISIBLE && findViewById<View>(R.id.ll_order_state).visibility == View.VISIBLE }
        .map { it.text.toString() }.toSet()
    /**
     * Clicks tv_confirm on the most recently shown dialog, so it must follow the click that opens
     * that dialog.
     */
    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
    /**
     * Reads the stock of the single product with this commodity id at store "01010102". `single`
     * throws unless exactly one product matches.
     */
    private fun stock(sku: String) = st.products.single { it.commodityId == sku }.qty("01010102")

    @Test
    fun detailShowsTheOrderAndCancelGoesBackToTheOrderTab() {
        // 45 + 128 = 173，满99减10
        val id = placeOrder(shop, "P1002", "P1005")
        // Worked total: 45 + 128 = 173 qualifies for the 满99减10 discount, so 173 − 10 = 163 is
        // what the buyer pays.
        val a = detail(id, fromPay = true)
        assertEquals("待付款", a.text(R.id.tv_order_state))
        assertEquals(id, a.text(R.id.tv_order_num))
        assertEquals("示例门店", a.text(R.id.tv_shop_name))
        // Each amount is split across a main and a sub TextView, and only their concatenation
        // reads as the full amount.
        assertEquals("¥ 173.00", a.text(R.id.tv_total_money) + a.text(R.id.tv_total_money_sub))
        assertEquals("¥ 10.00", a.text(R.id.tv_cut_money) + a.text(R.id.tv_cut_money_sub))
        assertEquals("¥ 163.00", a.text(R.id.tv_real_money) + a.text(R.id.tv_real_money_sub))
        // The product rows keep the order in which the items were placed.
        val products = a.findViewById<RecyclerView>(R.id.rc_product_detail).adapter as OrderDetailProductAdapter
        assertEquals(listOf("进口小麦啤酒", "干红葡萄酒"), products.data.map { it.itemTitle })
        val discounts = a.findViewById<RecyclerView>(R.id.rv_discounts).adapter as OrderDetailDiscountsAdapter
        assertEquals(listOf("满99减10 10.00"), discounts.data.map { it.coupon + " " + it.price })
        // An unpaid order offers only cancel and pay.
        assertEquals(setOf("取消订单", "立即支付"), a.buttons())
        // 30 分钟付款倒计时
        idleUntil { a.text(R.id.tv_order_desc).startsWith("您的订单已生成，请在") }

        // 立即支付交给微信（这里没有微信）：订单仍待付款
        a.findViewById<View>(R.id.tv_pay).performClick()
        // Paying hands the order to WeChatPayManager, which records its id, while the server order
        // keeps state "1".
        idleUntil { !a.loadingDialog.isShowing }
        assertEquals(id, WeChatPayManager.orderId)
        assertEquals("1", st.orders[id]!!.state)

        // Cancelling after confirmation finishes the page, sets the order to "7", returns the
        // P1002 unit to stock, starts MainActivity and sets JumpHomeManager.jumpTo to 3.
        a.findViewById<View>(R.id.tv_cancel).performClick()
        confirm()
        idleUntil { a.isFinishing }
        assertEquals("7", st.orders[id]!!.state)
        assertEquals(80, stock("P1002"))
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        idleUntil { JumpHomeManager.jumpTo.value == 3 }
    }

    @Test
    fun eachStateShowsItsTextAndButtons() {
        // Each case is [state, title, description, optional deliveryType] paired with the set of
        // buttons expected for it.
        val cases = listOf(
            listOf("2", "待发货", "门店正在配货，稍后会为您发货。") to setOf("取消订单"),
            listOf("9", "待发货", "门店正在配货，稍后会为您发货。") to setOf(),
            listOf("3", "待收货", "商品已备货完成，请及时提取。") to setOf(),
            listOf("4", "待评价", "该订单还未进行评价，请您对此次购买进行评价哟") to setOf(),
            listOf("5", "已完成", "订单交易成功。") to setOf("申请退货", "删除订单"),
            listOf("61", "审核中", "您已经进行了退费申请，请等待门店的受理，或拨打门店电话提醒门店处理") to setOf(),
            listOf("7", "已取消", "您的订单已取消，可以重新下单哟。") to setOf("删除订单"),
            // 抽奖/砍价订单（配送方式 7）退费中
            listOf("61", "审核中", "您已经进行了退费申请，请等待门店的受理，或拨打门店电话提醒门店处理", "7") to setOf(),
        )
        // Each case uses a freshly placed order, so no case sees the outcome of the one before it.
        for ((s, buttons) in cases) {
            val id = placeOrder(shop, "P1009")
            // The write happens under the `st` lock, like every other write in these tests. The
            // delivery type falls back to "2" when a case has no fourth element.
            synchronized(st) { st.orders[id]!!.state = s[0]; st.orders[id]!!.deliveryType = s.getOrElse(3) { "2" } }
            val a = detail(id)
            // The state code is the assertion message, so a failure names its case.
            assertEquals(s[0], listOf(s[1], s[2]), listOf(a.text(R.id.tv_order_state), a.text(R.id.tv_order_desc)))
            assertEquals(s[0], buttons, a.buttons())
        }
    }

    @Test
    fun cancelReleasesStockOnlyWhileTheShopHasNotShipped() {
        // Two units of P1009 take its stock from 100 to 98. A cancel must bring it back to 100.
        val paid = placeOrder(shop, "P1009", "P1009")
        // Setting state "2" before opening makes the page show the cancel button that the case
        // table expects for that state.
        synchronized(st) { st.orders[paid]!!.state = "2" }
        assertEquals(98, stock("P1009"))
        val a = detail(paid)
        a.findViewById<View>(R.id.tv_cancel).performClick()
        confirm()
        idleUntil { a.isFinishing }
        assertEquals("7", st.orders[paid]!!.state)
        assertEquals(100, stock("P1009"))

        // 页面打开后门店已发货：服务端拒绝，库存不动
        val shipped = placeOrder(shop, "P1009")
        // The page is opened while the order can still be cancelled, and only afterwards is the
        // order moved to "3". The cancel button is therefore still on screen, but the server
        // refuses the cancel. The page stays open and stock stays at 100 − 1 = 99.
        val b = detail(shipped)
        synchronized(st) { st.orders[shipped]!!.state = "3" }
        b.findViewById<View>(R.id.tv_cancel).performClick()
        confirm()
        idleUntil { ShadowToast.getTextOfLatestToast() == "当前订单不能取消" }
        assertFalse(b.isFinishing)
        assertEquals(99, stock("P1009"))
    }

    @Test
    fun deleteFinishedOrderAndUnknownOrderLeavesNoSpinner() {
        // State "5" is a finished order, which the case table shows with a delete button.
        val id = placeOrder(shop, "P1009")
        synchronized(st) { st.orders[id]!!.state = "5" }
        val a = detail(id)
        a.findViewById<View>(R.id.tv_delete).performClick()
        confirm()
        idleUntil { a.isFinishing }
        // Deleting only flags the order on the server, so it can still be looked up here.
        assertTrue(st.orders[id]!!.deleted)
        // 已删除的订单再打开：加载失败，加载框也关上
        val again = detail(id)
        assertEquals("", again.text(R.id.tv_order_state))
    }

    @Test
    fun amountsReadTheSameUnderACommaLocale() {
        // The German locale writes decimals with a comma, yet the amounts must still use a dot.
        // The finally block restores the default locale so later tests are unaffected.
        val id = placeOrder(shop, "P1002", "P1005")
        val before = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            val a = detail(id)
            assertEquals("¥ 173.00", a.text(R.id.tv_total_money) + a.text(R.id.tv_total_money_sub))
            assertEquals("¥ 10.00", a.text(R.id.tv_cut_money) + a.text(R.id.tv_cut_money_sub))
            assertEquals("¥ 163.00", a.text(R.id.tv_real_money) + a.text(R.id.tv_real_money_sub))
        } finally { Locale.setDefault(before) }
    }

    @Test
    fun leavingAnUnpaidOrderStopsItsCountdown() {
        // The activity is built through a controller instead of `detail` so the test can drive
        // pause, stop and destroy. No isFromPay extra is passed here.
        loginAs(shop)
        val id = placeOrder(shop, "P1009")
        val c = Robolectric.buildActivity(OrderDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity::class.java).putExtra("orderId", id)).setup()
        val desc = c.get().findViewById<TextView>(R.id.tv_order_desc)
        idleUntil { desc.text.startsWith("您的订单已生成，请在") }
        // After destroy the shown text is recorded. Then 2.5 s of wall time pass and the main
        // looper is drained, so any tick still scheduled by a running countdown would change the
        // text.
        c.pause().stop().destroy()
        val shown = desc.text.toString()
        Thread.sleep(2500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(shown, desc.text.toString())
    }
}
