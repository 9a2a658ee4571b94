/*
 * Drives ProductDetailActivity against the shop server: details, prices, specs, reviews, coupons,
 * cart, buy-now, adding to the user's shop and switching to a store that has stock. `page` opens a
 * product and waits until its info is loaded. The extension helpers read views either in the
 * embedded detail fragment (`frag`) or in the activity. Location comes from system properties that
 * some tests set and `stop` clears, together with the server, after every test.
 */
package com.company.xiaojiuwo.ui.productlist

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.idleUntilAnswered
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.manager.HomeFramentShopInfoManager
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.row
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.logandregister.LoginActivity
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.company.xiaojiuwo.ui.productlist.ui.ProductEvaluationFragment
import com.company.xiaojiuwo.ui.topay.PayActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shopserver.State

/** 商品详情页：详情、价格、规格、评价、商品券、加购、立即购买、加入我的小店、换有货门店 */
@RunWith(RobolectricTestRunner::class)
class ProductDetailActivityTest {
    private val shop = startShop()

    @After fun stop() {
        shop.stop()
        // Clears the location properties so a test that sets them does not leak its city into the
        // next one.
        listOf("location.city", "location.lat", "location.lng").forEach { System.clearProperty(it) }
    }

    /**
     * Waits until reading `productInfo` no longer throws, which means the product answer has
     * arrived.
     */
    private fun page(id: String) = open(ProductDetailActivity::class.java) { putExtra("commodityId", id) }
        .also { a -> idleUntil { runCatching { a.productInfo }.isSuccess } }

    private val ProductDetailActivity.frag get() = productDetailFragment.requireView()
    /**
     * `single` throws unless exactly one evaluation fragment is attached.
     */
    private val ProductDetailActivity.reviews get() = supportFragmentManager.fragments.filterIsInstance<ProductEvaluationFragment>().single()
    private fun ProductDetailActivity.tap(id: Int) = findViewById<View>(id).performClick()
    /**
     * Checks only this view's own visibility flag.
     */
    private fun ProductDetailActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * `isShown` is true only when the view and all its ancestors are visible.
     */
    private fun View.shown(id: Int) = findViewById<View>(id).isShown
    private fun ProductDetailActivity.started() = shadowOf(this).nextStartedActivity.component!!.className
    /**
     * Taps the spec row at `position`, which switches the page to that spec's commodity.
     */
    private fun View.spec(position: Int) = findViewById<RecyclerView>(R.id.rc_guige).row(position).performClick()

    @Test
    fun pageShowsTheProductAndItsFirstReviewAndASpecSwitchesIt() {
        val a = page("P1001")
        val f = a.frag
        assertEquals("示例精酿啤酒", f.text(R.id.tv_name))
        assertEquals("麦香浓郁，泡沫细腻", f.text(R.id.summary))
        assertEquals("¥68.00", f.text(R.id.tv_price))
        val specs = f.findViewById<RecyclerView>(R.id.rc_guige)
        assertEquals(listOf("1*500ml*12", "1*330ml*24"), (0..1).map { specs.row(it).findViewById<TextView>(R.id.tv_guige).text.toString() })
        assertTrue(f.shown(R.id.ll_give))
        assertFalse(f.shown(R.id.ll_active))
        assertEquals(5, f.findViewById<RecyclerView>(R.id.rc_pic_show).adapter!!.itemCount)
        idleUntil { f.shown(R.id.co_evaluation) }
        assertEquals("商品评价(2)", f.text(R.id.tv_count_evaluation))
        assertEquals("泡沫细腻，还会回购", f.text(R.id.tv_content))
        assertTrue(a.shown(R.id.ll_have))

        // Spec 1 switches the page to P1012: price 98, no gift row, and a review list that must
        // end up empty for that commodity.
        f.spec(1)
        idleUntil { f.text(R.id.tv_price) == "¥98.00" }
        assertEquals("P1012", a.commodityId)
        assertFalse(f.shown(R.id.ll_give))
        idleUntil { a.reviews.adapter.data.isEmpty() }

        // P1002 carries a full-reduction activity whose tag and name read together as
        // "[满减]满99减10".
        val active = page("P1002").frag.findViewById<RecyclerView>(R.id.rv_active).row(0)
        assertEquals("[满减]满99减10", active.text(R.id.tv_active_tag) + active.text(R.id.tv_active_name))
    }

    @Test
    fun vipPriceNeedsLoginAndVipStatus() {
        /** 价格区里看得见的文字 */
        fun prices(id: String) = page(id).frag.let { f ->
            listOf(R.id.tv_price, R.id.tv_label, R.id.tv_vip_price, R.id.tv_original_price, R.id.tv_vip_discounts_hint).filter { f.shown(it) }.map { f.text(it) }
        }
        val plain = listOf("¥399.00", "促销价", "¥379.00", "开通PLUS会员后享受更多福利") // 售价 399，会员价 379，原价 499
        // A saved VIP status alone does not unlock the VIP price while logged out. Logged in with
        // status "0", the price is still the plain one. Only logged in with status "1" does the
        // page show 379 with the original 499.
        UserInfoManager.saveUserVipStatus("1")
        assertEquals(plain, prices("P1004"))
        loginAs(shop)
        UserInfoManager.saveUserVipStatus("0")
        assertEquals(plain, prices("P1004"))
        UserInfoManager.saveUserVipStatus("1")
        assertEquals(listOf("¥379.00", "¥499.00"), prices("P1004"))
        // 新人有礼：新人价优先，会员也不显示会员价
        assertEquals(listOf("¥9.90", "新人价", "¥19.90"), prices("P1007"))
    }

    @Test
    fun reviewsTabPagesToTheEndAndFollowsOnlyThisPagesSpec() {
        synchronized(shop.state()) {
            // Eleven extra reviews added to the two P1001 already has give 13. That is one page of
            // 10, a second page of 3, and then no more data.
            repeat(11) { i -> shop.state().evaluations.add(State.Evaluation().apply { id = "EX$i"; commodityId = "P1001"; evaluationContent = "好评$i" }) }
        }
        val a = page("P1012")
        a.frag.spec(0) // 换到 P1001：13 条评价
        idleUntil { a.reviews.adapter.data.size == 10 }
        val refresh = a.reviews.requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
        refresh.autoLoadMore()
        idleUntil { a.reviews.adapter.data.size == 13 }
        refresh.autoLoadMore()
        // The third load-more must set SmartRefreshLayout's private noMoreData flag, which is read
        // here through reflection.
        assertTrue(refresh.javaClass.getDeclaredField("noMoreData").apply { isAccessible = true }.getBoolean(refresh))

        // 另一个商品的评价页不沿用上一页换过的规格
        val other = page("P1003")
        // P1003 has no reviews, so its list must stay empty with the empty view set, rather than
        // showing reviews for the P1001 spec chosen on the previous page.
        other.reviews.requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
        idleUntil { !other.frag.shown(R.id.co_evaluation) && other.reviews.adapter.emptyView != null }
        assertEquals(0, other.reviews.adapter.data.size)
    }

    @Test
    fun productCouponIsClaimedFromThePage() {
        loginAs(shop)
        val f = page("P1004").frag
        idleUntil { f.shown(R.id.tv_get_coupon) }
        assertEquals("酱香白酒专享券", f.text(R.id.tv_coupon))
        f.findViewById<View>(R.id.tv_get_coupon).performClick()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rc_coupon)
        val button = { list.row(0).findViewById<TextView>(R.id.btn_coupon) }
        assertEquals("立即领取", button().text.toString())
        button().performClick()
        // The claim must reach the server: afterwards U0001 holds exactly one coupon, from
        // activity CP4.
        idleUntil { button().text.toString() == "已领取" }
        assertEquals(listOf("CP4"), shop.state().coupons.values.filter { it.userId == "U0001" }.map { it.activity_id })
    }

    @Test
    fun addToCartChecksStockAndLoginAndTheCartButtonOpensTheCart() {
        val a = page("P1001")
        // Before login, add-to-cart only opens LoginActivity. After login it adds one P1001 at
        // store "01010102" and the badge shows 1.
        a.tap(R.id.add_to_car)
        assertEquals(LoginActivity::class.java.name, a.started())
        loginAs(shop)
        a.tap(R.id.add_to_car)
        idleUntil { a.findViewById<TextView>(R.id.shopping_car_num).text.toString() == "1" }
        assertTrue(a.shown(R.id.shopping_car_num))
        shop.state().cart.values.single().run { assertEquals(listOf("U0001", "01010102", "P1001", "1"), listOf(userId, shopId, commodityId, "$number")) }

        // P1006 has no stock at this store, so the page hides ll_have and add-to-cart toasts 库存不足.
        val none = page("P1006") // 本店无货
        assertFalse(none.shown(R.id.ll_have))
        none.tap(R.id.add_to_car)
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast())

        // The cart button sets JumpHomeManager.jumpTo to 2 and finishes the page.
        a.tap(R.id.rl_car)
        idleUntil { JumpHomeManager.jumpTo.value == 2 }
        assertTrue(a.isFinishing)
    }

    @Test
    fun buyNowTakesTheChosenSpecToPayment() {
        val a = page("P1001")
        a.tap(R.id.tv_buy_now)
        assertEquals(LoginActivity::class.java.name, a.started())
        loginAs(shop)
        // Buying after switching to spec 1 must send P1012 with quantity 1 to the server, then
        // open PayActivity with type "2".
        a.frag.spec(1)
        idleUntil { a.commodityId == "P1012" }
        a.tap(R.id.tv_buy_now)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_finish).performClick()
        idleUntil { shadowOf(a).peekNextStartedActivity() != null }
        val pay = shadowOf(a).nextStartedActivity
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        assertEquals("2", pay.getStringExtra("type"))
        shop.state().buyNow["U0001"]!!.run { assertEquals("P1012 1", "$commodityId $number") }
    }

    @Test
    fun productIsAddedToMyShopWhenTheUserHasOne() {
        loginAs(shop)
        assertFalse(page("P1001").shown(R.id.rl_add_shop)) // 还没开通小店
        // Only after the server user gets isAudit "2" does the add-to-my-shop button appear. Once
        // tapped, it stays hidden, even when the page is reopened, because the product is now in
        // shopComms.
        shop.state().users["U0001"]!!.isAudit = "2"
        val a = page("P1001")
        assertTrue(a.shown(R.id.rl_add_shop))
        a.tap(R.id.rl_add_shop)
        idleUntil { !a.shown(R.id.rl_add_shop) }
        assertEquals(setOf("P1001"), shop.state().users["U0001"]!!.shopComms)
        assertFalse(page("P1001").shown(R.id.rl_add_shop))
    }

    @Test
    fun outOfStockSwitchesToTheNearestShopThatHasIt() {
        // Sets the location properties that stop clears. Tapping tv_switch_have only works after
        // the page has read its location.
        mapOf("location.city" to "示例市", "location.lat" to "45.75", "location.lng" to "126.66").forEach { (k, v) -> System.setProperty(k, v) }
        val a = page("P1006") // 示例门店无货，示例二店有
        assertTrue(a.shown(R.id.tv_switch_have) && !a.shown(R.id.ll_have))
        idleUntil { a.location != null }
        a.tap(R.id.tv_switch_have)
        idleUntil { a.shown(R.id.ll_have) }
        assertEquals("01010103", ShopInfoManager.shopId)
        assertEquals("01010103", HomeFramentShopInfoManager.shopInfo.value!!.shopId)
        assertEquals("已切换到示例二店", ShadowToast.getTextOfLatestToast())

        // 样板市唯一的门店也没有这件商品
        mapOf("location.city" to "样板市", "location.lat" to "44.55", "location.lng" to "129.63").forEach { (k, v) -> System.setProperty(k, v) }
        // Sets the stored shop id before opening the second page. Since no store in 样板市 has P1012,
        // the page ends on tv_no_have and the shop id stays unchanged.
        SPUtils.getInstance().put("shopID", "02010101")
        val b = page("P1012")
        idleUntil { b.location != null }
        b.tap(R.id.tv_switch_have)
        idleUntil { b.shown(R.id.tv_no_have) }
        assertFalse(b.shown(R.id.tv_switch_have))
        assertEquals("02010101", ShopInfoManager.shopId)
    }

    @Test
    fun followBeforeTheProductIsThere() {
        loginAs(shop)
        // The detail request for this id fails, and the collect button is tapped without waiting
        // for it. Once all requests are answered, nothing may be recorded in the user's collects.
        val a = open(ProductDetailActivity::class.java) { putExtra("commodityId", "P9999") } // 没有的商品：详情答失败
        a.productDetailFragment.requireView().findViewById<View>(R.id.ll_collect).performClick()
        idleUntilAnswered()
        assertTrue(shop.state().users["U0001"]!!.collects.isEmpty())
    }

    @Test
    fun flashPageWithoutAnAnswer() {
        // With the server stopped nothing answers, and the fragment's loading dialog must still
        // not be showing once the page is open.
        shop.stop()
        val a = open(ProductDetailActivity::class.java) { putExtra("commodityId", ""); putExtra("type", 1); putExtra("activityId", "FS_PH1_1") }
        assertFalse(a.productDetailFragment.dialog.isShowing)
    }
}
