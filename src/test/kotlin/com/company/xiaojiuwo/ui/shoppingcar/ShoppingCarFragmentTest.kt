/*
 * Checks the cart tab of the main screen against cart lines placed on the server. Lines are
 * written into `st.cart` before `openCart` logs in, opens `MainActivity` and waits for the home
 * shop id, the cart tab and the expected number of rows. Each test then reads prices, totals,
 * discount lines and the navigation badge from views. Selecting rows, deleting rows and the plus
 * button change the server state and the shown totals together. The second test adds VIP status
 * both on the server and locally, to check member prices.
 */
package com.company.xiaojiuwo.ui.shoppingcar

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.ShoppingCarAdapter
import com.company.xiaojiuwo.adapter.ShoppingCarDiscountsAdapter
import com.company.xiaojiuwo.grantAppPermissions
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.main.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import shopserver.State

/** 购物车 tab：本店的行、价格与优惠，合计和优惠明细跟着选中的行，删除后角标跟着总件数 */
@RunWith(RobolectricTestRunner::class)
class ShoppingCarFragmentTest {
    private val shop = startShop()
    /**
     * Holds the same state object as the server, so lines written here are what the app loads.
     */
    private val st = shop.state()
    private lateinit var main: MainActivity

    @After fun stop() = shop.stop()

    /**
     * Every line is keyed as "C" plus the commodity id; for example, `line("P1002", 3)` is stored
     * as CP1002. `isSelect` is kept as the string "1" or "0". Lines go to shop 01010102 unless
     * another shop is given.
     */
    private fun line(id: String, n: Int, selected: Boolean = true, shopId: String = "01010102") = State.CartLine().apply {
        shoppingCartId = "C$id"; userId = "U0001"; this.shopId = shopId; commodityId = id; number = n; isSelect = if (selected) "1" else "0"
    }.also { st.cart[it.shoppingCartId] = it }

    /** 登录，等首页存下门店（本店 示例门店）后切到购物车 tab，等 [n] 行 */
    private fun openCart(n: Int, vip: Boolean = false) {
        loginAs(shop)
        // VIP status is also saved on the device, next to the server's user record.
        if (vip) UserInfoManager.saveUserVipStatus("1")
        grantAppPermissions()
        main = open(MainActivity::class.java)
        // The test waits for the home shop id before switching tabs, so the cart loads for that
        // shop.
        idleUntil { ShopInfoManager.shopId == "01010102" }
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_shoppingCar
        // The safe casts cover the time before the cart fragment and its adapter exist.
        idleUntil { (main.findViewById<RecyclerView>(R.id.rc_shopping_car)?.adapter as ShoppingCarAdapter?)?.data?.size == n }
    }

    private val rv get() = main.findViewById<RecyclerView>(R.id.rc_shopping_car)
    private val adapter get() = rv.adapter as ShoppingCarAdapter
    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()
    private fun shown(id: Int) = main.findViewById<View>(id).visibility == View.VISIBLE

    private fun row(commodityId: String): View {
        // `measure(0, 0)` with an unspecified size, followed by a 1000×4000 layout, makes the rows
        // bind so that their views can be found.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 4000)
        return rv.findViewHolderForAdapterPosition(adapter.data.indexOfFirst { it.commodityId == commodityId })!!.itemView
    }

    private fun prices() = adapter.data.map { row(it.commodityId).findViewById<TextView>(R.id.tv_price).text.toString() }

    /** 点「明细」展开的优惠行 */
    private fun discountLines(): List<Pair<String, String>> {
        // 明细 is tapped only while the panel is hidden, so calling this helper again does not tap
        // it a second time.
        if (!shown(R.id.layout_shopping_car_discounts)) main.findViewById<View>(R.id.tv_discounts_detail).performClick()
        return (main.findViewById<RecyclerView>(R.id.rv_layout_discounts).adapter as ShoppingCarDiscountsAdapter).data.map { it.saleActivityType to it.promotionPrice }
    }

    /** 底部导航购物车项上的数字 */
    private fun badge(): String? {
        val item = (main.findViewById<BottomNavigationView>(R.id.nav_view).getChildAt(0) as ViewGroup).getChildAt(2) as ViewGroup
        return (item.getChildAt(2) as? TextView)?.text?.toString()
    }

    @Test
    fun cartShowsThisShopsRowsAndTotalsFollowTheSelection() {
        // P1001 belongs to shop 01010103, so only the three lines of this shop are shown.
        line("P1002", 3); line("P1007", 2); line("P1009", 1, selected = false); line("P1001", 1, shopId = "01010103")
        openCart(3)
        assertEquals("示例门店", text(R.id.tv_shop_name))
        assertEquals(listOf("¥45.00", "¥9.90", "¥39.00"), prices())
        // 选中 166.60，新人价省 5.90，满 99 减 10
        assertEquals("¥150.70", text(R.id.tv_total_price))
        assertEquals("结算(5)", text(R.id.tv_pay))
        assertEquals("优惠：15.90", text(R.id.tv_discounts_total))
        assertEquals(listOf("新人有礼" to "5.90", "满减" to "10.00"), discountLines())
        assertEquals("¥166.60", text(R.id.tv_layout_total))
        assertEquals("-￥15.90", text(R.id.tv_layout_discounts_total))
        assertTrue(shown(R.id.rl_vip_open_hint)) // 非会员，会员价本可再省
        assertFalse(shown(R.id.rl_send_hint))
        idleUntil { badge() == "6" }

        row("P1002").findViewById<View>(R.id.iv_is_select).performClick()
        // With P1002 deselected, 31.60 − 5.90 = 25.70, which is below 99, so the 10.00 reduction
        // is dropped. 33.30 is 59 − 25.70.
        idleUntil { text(R.id.tv_total_price) == "¥25.70" }
        assertEquals("0", st.cart["CP1002"]!!.isSelect)
        assertEquals(listOf("结算(2)", "优惠：5.90", "33.30"), listOf(text(R.id.tv_pay), text(R.id.tv_discounts_total), text(R.id.tv_top_desc_price)))
        assertTrue(shown(R.id.rl_send_hint))
        assertFalse(shown(R.id.rl_vip_open_hint))

        row("P1009").findViewById<View>(R.id.iv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // Deleting the single P1009 unit drops the badge from 6 to 5.
        idleUntil { adapter.data.size == 2 && badge() == "5" }
        assertNull(st.cart["CP1009"])
    }

    @Test
    fun discountLinesAreNewUserVipAndReachedPromotions() {
        // The server's user record carries VIP state with an end date far ahead.
        st.users["U0001"]!!.apply { vipState = "1"; vipEndDate = "2099-12-31" }
        line("P1007", 3); line("P1009", 1); line("P1002", 2)
        openCart(3, vip = true)
        // 新人价只算 1 件；会员价 39→35、45→42；啤酒 90 元未满 99
        assertEquals(listOf("¥9.90", "¥35.00", "¥42.00"), prices())
        assertEquals(listOf("新人有礼" to "5.90", "PLUS会员" to "10.00"), discountLines())
        // The list prices are 3×15.80 + 39 + 2×45 = 176.40. The PLUS saving is 39−35 plus
        // 2×(45−42), which is 10.00. Then 176.40 − 5.90 − 10.00 = 160.50.
        assertEquals("¥160.50", text(R.id.tv_total_price))
        assertFalse(shown(R.id.rl_vip_open_hint))

        row("P1002").findViewById<View>(R.id.tv_plus).performClick()
        // The plus button adds one P1002 unit: 3×45 = 135 reaches 99, so the 10.00 reduction
        // applies, and PLUS becomes 4 + 3×3 = 13.00. Then 221.40 − 28.90 = 192.50.
        idleUntil { text(R.id.tv_total_price) == "¥192.50" }
        assertEquals(listOf("新人有礼" to "5.90", "PLUS会员" to "13.00", "满减" to "10.00"), discountLines())
        assertEquals("优惠：28.90", text(R.id.tv_discounts_total))
    }
}
