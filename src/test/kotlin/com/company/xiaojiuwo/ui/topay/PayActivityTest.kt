/*
 * Checks the checkout page from server state placed directly: cart lines, addresses north of the
 * home shop at a chosen distance, coupons and a buy-now line. `home()` logs in and waits for the
 * home shop, and `pay()` opens checkout and waits until it has settled. The tests cover address
 * choice, delivery range, minimum amounts, coupons, the pickup reduction, gift card mode, and
 * zero-amount orders. WeChat's API in `WeChatManager` is replaced by a proxy that records
 * requests, and `wxPayAnswer` supplies WeChat's answer. `WeChatManager.api` and the selected
 * address are global, so both are reset around each test.
 */
package com.company.xiaojiuwo.ui.topay

import android.app.Activity
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.AddressListAdapter
import com.company.xiaojiuwo.adapter.ShoppingCarAdapter
import com.company.xiaojiuwo.entity.ShoppingCarListEntity.Data.Commodity
import com.company.xiaojiuwo.entity.ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail
import com.company.xiaojiuwo.grantAppPermissions
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.idleUntilAnswered
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.manager.AddressManager
import com.company.xiaojiuwo.manager.HomeFramentShopInfoManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.address.AddressListActivity
import com.company.xiaojiuwo.ui.cutprice.PayInfoActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.order.OrderDetailActivity
import com.company.xiaojiuwo.wxPayAnswer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shopserver.State
import java.lang.reflect.Proxy
import java.time.Duration

/** 结算页：地址与配送距离、服务端结算、可用券与自提立减；提交后只有微信的付款答复（含服务端通知）让订单付款 */
@RunWith(RobolectricTestRunner::class)
class PayActivityTest {
    private val shop = startShop()
    private val st = shop.state()
    /**
     * The home shop is used for its id and for its coordinates, from which the address distances
     * are measured.
     */
    private val here = st.shops.first { it.shopId == "01010102" }
    private val wxApi = WeChatManager.api
    /** 交给微信 SDK 的请求（这里没有微信：只记下，答“没发出”） */
    private val sent = mutableListOf<BaseReq>()

    init { AddressManager.getSelectAddress().value = null }

    @After fun stop() {
        shop.stop()
        WeChatManager.api = wxApi
        AddressManager.getSelectAddress().value = null
    }

    private fun recordWeChat() {
        // Every method call on the proxy returns false for boolean results and null for anything
        // else. Only `sendReq` records its argument. Because `sendReq` returns false, the app is
        // told the request was not sent.
        WeChatManager.api = Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, m, args ->
            if (m.name == "sendReq") sent.add(args[0] as BaseReq)
            if (m.returnType == java.lang.Boolean.TYPE) false else null
        } as IWXAPI
    }

    /** 本店购物车的一行 */
    private fun line(id: String, n: Int, selected: Boolean = true) = State.CartLine().apply {
        shoppingCartId = "C$id"; userId = "U0001"; shopId = here.shopId; commodityId = id; number = n; isSelect = if (selected) "1" else "0"
    }.also { st.cart[it.shoppingCartId] = it }

    /** 本店正北 [km] 公里处的收货地址 */
    private fun address(id: String, km: Double, default: Boolean = true, tag: Int = 1) = State.Address().apply {
        addressId = id; userId = "U0001"; name = "王$id"; phoneNum = "13900000000"; province = "示例省"; city = "示例市"; district = "中心区"
        // One degree of latitude is about 111.19 km, so the address is km/111.19 degrees north at
        // the same longitude; for example, 4.0 km adds about 0.036°.
        detailAddress = "幸福路${id}号"; latitude = "${here.latitude + km / 111.19}"; longitude = "${here.longitude}"
        // Default addresses store 1 and others store 2. The assertions expect tag 1 to show as 家
        // and tag 4 as 公司.
        isDefault = if (default) 1 else 2; addressClassify = tag
    }.also { st.addresses[id] = it }

    private fun coupon(code: String, face: Double, condition: Double) = State.UserCoupon().apply {
        this.code = code; activity_id = "CP3"; userId = "U0001"; name = "券$code"; use_rule = ""; begin_date = "2024-01-01"; end_date = "2099-12-31"
        // `endMs` of `Long.MAX_VALUE` keeps the coupon from expiring within any test.
        face_value = face; conditionValue = condition; endMs = Long.MAX_VALUE
    }.also { st.coupons[code] = it }

    /** 登录并打开主页，等首页存下门店（无定位时为本店） */
    private fun home(): MainActivity {
        loginAs(shop)
        grantAppPermissions()
        return open(MainActivity::class.java).also { idleUntil { ShopInfoManager.shopId == here.shopId } }
    }

    /** 像购物车（type "1"）或立即购买（"2"）那样打开结算页 */
    private fun pay(type: String = "1") = open(PayActivity::class.java) { putExtra("type", type) }.loaded()

    /** 等结算与自提立减到达、加载框关闭，再过 500 ms 让页面预选配送方式 */
    private fun PayActivity.loaded(): PayActivity {
        // Idling 600 ms after the settlement arrives and the dialog closes covers the page's 500
        // ms delay before it picks a delivery mode.
        idleUntil { text(R.id.tv_self_get_discounts_hint) == "立减5元" && !dialog.isShowing }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        return this
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * The adapter data is untyped, so callers cast each item to the entity they expect.
     */
    private fun Activity.rows(id: Int) = (findViewById<RecyclerView>(id).adapter as BaseQuickAdapter<*, *>).data
    private fun PayActivity.paid() = text(R.id.tv_pay_total_amount)

    private fun RecyclerView.tap(position: Int) {
        // The forced measure and layout make the position's view holder exist before it is tapped.
        measure(0, 0); layout(0, 0, 1000, 2000)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** 打开选券框，选第 [position] 张并确定 */
    private fun PayActivity.pickCoupon(position: Int) {
        // Reads the newest dialog, so it must run straight after opening the coupon picker.
        click(R.id.rl_coupon)
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<RecyclerView>(R.id.rc_cut).tap(position)
        d.findViewById<View>(R.id.tv_dialog_to_pay).performClick()
    }

    /**
     * Takes the last value in the orders map's iteration order.
     */
    private fun lastOrder() = st.orders.values.last()

    @Test
    fun checkoutFromTheCartShowsTheDefaultAddressSettlementAndUsableCoupons() {
        line("P1002", 3); line("P1007", 2); line("P1009", 1, selected = false)
        address("1", 0.0); address("2", 4.0, default = false, tag = 4)
        coupon("K1", 10.0, 99.0); coupon("K2", 30.0, 199.0)
        val main = home()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_shoppingCar
        idleUntil { (main.findViewById<RecyclerView>(R.id.rc_shopping_car)?.adapter as ShoppingCarAdapter?)?.data?.size == 3 }
        main.click(R.id.tv_pay)
        idleUntil { shadowOf(main).peekNextStartedActivity() != null }
        val started = shadowOf(main).nextStartedActivity
        assertEquals("1", started.getStringExtra("type"))
        val pay = Robolectric.buildActivity(PayActivity::class.java, started).setup().get().loaded()
        // 满 199 的券本单（150.70）不可用
        idleUntil { pay.text(R.id.tv_coupon) == "(1)张可用" }
        assertEquals(listOf("王1", "家"), listOf(pay.text(R.id.tv_name), pay.text(R.id.tv_address_tag)))
        assertTrue(pay.shown(R.id.tv_address_default))
        assertTrue(pay.text(R.id.tv_send_hint).startsWith("当前配送距离为0.00公里"))
        assertEquals(listOf("P1002", "P1007"), pay.rows(R.id.rv_product).map { (it as Commodity).commodityId })
        assertEquals("¥166.60", pay.text(R.id.tv_total_amount))
        assertEquals("-¥15.90", pay.text(R.id.tv_discounts_amount))
        assertEquals("实付款 ¥ 150.70", pay.paid())
        assertFalse(pay.shown(R.id.ll_self_get))
        pay.pickCoupon(0)
        // K1 takes 10 off: 150.70 − 10 = 140.70.
        assertEquals("实付款 ¥ 140.70", pay.paid())

        // 从地址列表改选公司地址（约 4 公里：满 99 元免费配送）
        pay.click(R.id.ll_shop_send)
        val list = shadowOf(pay).nextStartedActivity
        // The flag makes the address list act as a picker that closes after a row is tapped.
        assertTrue(list.getBooleanExtra("isSelect", false))
        val addresses = Robolectric.buildActivity(AddressListActivity::class.java, list).setup().get()
        val rv = addresses.findViewById<RecyclerView>(R.id.rc_address_list)
        idleUntil { (rv.adapter as AddressListAdapter).data.size == 2 }
        rv.tap((rv.adapter as AddressListAdapter).data.indexOfFirst { it.addressId == "2" })
        assertTrue(addresses.isFinishing)
        // At about 4 km the 99 minimum applies; 140.70 meets it, so the pay button stays
        // clickable.
        idleUntil { pay.text(R.id.tv_name) == "王2" && pay.text(R.id.tv_send_hint).contains("商品金额需要满99元可免费配送") }
        assertEquals("公司", pay.text(R.id.tv_address_tag))
        assertTrue(pay.findViewById<View>(R.id.tv_to_pay).isClickable)
    }

    @Test
    fun buyNowOfAGiftCardChecksOutInGiftCardMode() {
        // The buy-now line is placed on the server for the type "2" checkout: two units of P1010.
        st.buyNow["U0001"] = State.CartLine().apply { shoppingCartId = "BN1"; userId = "U0001"; shopId = here.shopId; commodityId = "P1010"; number = 2 }
        home()
        val pay = pay("2")
        assertTrue(pay.shown(R.id.ll_gift_card))
        // Gift card mode shows neither the delivery address block nor the no-address block.
        assertFalse(pay.shown(R.id.ll_shop_send) || pay.shown(R.id.rl_no_address))
        // 2 × 99 = 198.00.
        assertEquals("实付款 ¥ 198.00", pay.paid())
        pay.click(R.id.tv_to_pay)
        // The test waits both for the stored order and for the loading dialog to close, so the
        // page has handled the submit answer.
        idleUntil { st.orders.isNotEmpty() && !pay.loadingDialog.isShowing }
        assertEquals("3", lastOrder().deliveryType)
        // Submitting the order uses up the buy-now line.
        assertNull(st.buyNow["U0001"])
        wxPayAnswer(shop, lastOrder().orderId)
        // After the paid answer, exactly one gift card exists, and it points at this order.
        assertEquals(lastOrder().orderId, st.giftCards.values.single().orderId)
    }

    @Test
    fun submittingHoldsStockAndOnlyWeChatsPaidAnswerPays() {
        // The unselected line must survive; the selected P1003 line leaves the cart when the order
        // is placed.
        line("P1003", 2); val kept = line("P1001", 1, selected = false)
        address("1", 0.0)
        recordWeChat()
        home()
        val pay = pay()
        pay.click(R.id.tv_to_pay)
        idleUntil { sent.isNotEmpty() }
        val order = lastOrder()
        // State "1" is unpaid, and 398.00 = 2 × 199.
        assertEquals(listOf("1", "王1", "398.00"), listOf(order.state, order.consigneeName, "%.2f".format(order.realTotal)))
        assertEquals(listOf(kept.shoppingCartId), st.cart.keys.toList())
        // 28 is the stock left at this shop once the two ordered units are held.
        assertEquals(28, st.products.first { it.commodityId == "P1003" }.qty(here.shopId))
        assertTrue((sent.single() as PayReq).prepayId.contains(order.orderId))
        // 微信没有答复：留在结算页，订单待付款
        assertNull(shadowOf(pay).nextStartedActivity)
        assertEquals("1", order.state)

        // `wxPayAnswer` gives back the activity that handled the answer; the next activity it
        // starts is the result page.
        val result = shadowOf(wxPayAnswer(shop, order.orderId)).nextStartedActivity
        val info = Robolectric.buildActivity(PayInfoActivity::class.java, result).setup().get()
        assertEquals("支付成功", info.text(R.id.tv_state))
        // The order becomes state "2" only after the paid answer.
        assertEquals("2", order.state)
    }

    @Test
    fun cancelledOrFailedPaymentLeavesTheOrderUnpaid() {
        line("P1003", 1); address("1", 0.0)
        recordWeChat()
        home()
        pay().click(R.id.tv_to_pay)
        idleUntil { sent.isNotEmpty() }
        val order = lastOrder()
        // 在微信里取消：新订单转到订单详情
        val cancelled = shadowOf(wxPayAnswer(shop, order.orderId, -2)).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, cancelled.component!!.className)
        assertEquals(order.orderId, cancelled.getStringExtra("orderId"))
        assertTrue(cancelled.getBooleanExtra("isFromPay", false))
        // 再付失败
        val failed = shadowOf(wxPayAnswer(shop, order.orderId, -1)).nextStartedActivity
        val info = Robolectric.buildActivity(PayInfoActivity::class.java, failed).setup().get()
        assertEquals("支付失败", info.text(R.id.tv_state))
        assertFalse(info.shown(R.id.tv_pay_money))
        assertEquals(listOf("1", 0L), listOf(order.state, order.paidTime))
    }

    @Test
    fun zeroAmountCompletesWithoutWeChat() {
        line("P1008", 1) // 新人价 1 元：不足 59 元，默认到店自提
        coupon("K1", 1.0, 0.0)
        recordWeChat()
        home()
        val pay = pay()
        idleUntil { pay.text(R.id.tv_coupon) == "(1)张可用" }
        assertTrue(pay.shown(R.id.ll_self_get))
        pay.pickCoupon(0)
        // The 1-yuan new-user price minus the 1-yuan coupon leaves 0.00.
        assertEquals("实付款 ¥ 0.00", pay.paid())
        pay.click(R.id.tv_to_pay)
        idleUntil { shadowOf(pay).peekNextStartedActivity() != null }
        val info = Robolectric.buildActivity(PayInfoActivity::class.java, shadowOf(pay).nextStartedActivity).setup().get()
        assertEquals(listOf("支付成功", "¥0.00"), listOf(info.text(R.id.tv_state), info.text(R.id.tv_pay_money)))
        assertEquals(listOf("2", "已使用"), listOf(lastOrder().state, st.coupons["K1"]!!.status))
        // A zero-amount order finishes without sending any request to WeChat.
        assertTrue(sent.isEmpty())
    }

    @Test
    fun pickupDiscountNeedsFiftyNineAfterTheCoupon() {
        line("P1011", 1); line("P1008", 1) // 59 + 新人价 1 = 60
        address("1", 0.0); coupon("K1", 3.0, 0.0)
        home()
        val pay = pay()
        idleUntil { pay.text(R.id.tv_coupon) == "(1)张可用" }
        assertEquals("实付款 ¥ 60.00", pay.paid())
        pay.click(R.id.tv_self_get)
        // Choosing pickup takes 5 off: 60 − 5 = 55.
        assertEquals("实付款 ¥ 55.00", pay.paid())
        assertTrue(pay.shown(R.id.tv_self_get_discounts_hint))
        assertTrue(pay.rows(R.id.rec_discounts).any { (it as PromotionDetail).saleActivityType == "到店自提" })
        // 用券后不足 59：不再立减
        pay.pickCoupon(0)
        // The coupon brings the total to 60 − 3 = 57, which is below 59, so the pickup reduction
        // is dropped.
        assertEquals("实付款 ¥ 57.00", pay.paid())
        assertFalse(pay.shown(R.id.tv_self_get_discounts_hint))
        pay.click(R.id.tv_to_pay)
        idleUntil { st.orders.isNotEmpty() && !pay.loadingDialog.isShowing }
        // The pickup order stores delivery type "2" and 57.00.
        assertEquals(listOf("2", "57.00"), listOf(lastOrder().deliveryType, "%.2f".format(lastOrder().realTotal)))
        assertEquals("已使用", st.coupons["K1"]!!.status)
    }

    @Test
    fun deliveryMinimumAndRangeFollowTheDistance() {
        line("P1011", 1); line("P1009", 1) // 98 元：不足 3–5 公里的 99 元
        address("1", 4.0)
        home()
        val near = pay()
        assertTrue(near.text(R.id.tv_send_hint).contains("商品金额需要满99元可免费配送"))
        assertFalse(near.findViewById<View>(R.id.tv_to_pay).isClickable)
        // 99 − 98 = 1.0 still to buy.
        assertEquals("再购1.0元,可享受99.0元免费配送", near.text(R.id.tv_bottom_hint))
        near.click(R.id.tv_self_get)
        // Choosing pickup makes the button clickable even below the delivery minimum.
        assertTrue(near.findViewById<View>(R.id.tv_to_pay).isClickable)

        // 5 公里外：不能配送，提示去最近的门店；点它换店回首页，角标取新门店的
        val other = st.cities[1].districts[0]
        st.addresses["1"]!!.apply { latitude = "${other.lat}"; longitude = "${other.lng}" }
        val far = pay()
        assertEquals("当前地址已经超出配送范围,请选择到店自提或前往样板门店重新购买", far.text(R.id.tv_send_hint))
        assertFalse(far.findViewById<View>(R.id.tv_to_pay).isClickable)
        val hint = far.findViewById<TextView>(R.id.tv_send_hint)
        // The home shop info is kept so it can be restored, and the cart count is blanked so that
        // the change to "0" can be seen.
        val before = HomeFramentShopInfoManager.shopInfo.value
        ShoppingCarCountManager.count.value = ""
        (hint.text as Spanned).getSpans(0, hint.text.length, ClickableSpan::class.java).single().onClick(hint)
        // The only ClickableSpan in the hint switches the home shop and finishes checkout.
        idleUntil { ShoppingCarCountManager.count.value == "0" } // 新门店的购物车件数（原门店为 2）
        assertEquals("样板门店", HomeFramentShopInfoManager.shopInfo.value!!.shopName)
        assertTrue(far.isFinishing)
        // The shared home shop info is put back for later tests.
        HomeFramentShopInfoManager.shopInfo.value = before
    }

    /** 先改选约 4 公里的地址（满 99 元配送），再改回 2 公里内的：不再要 99 元，可以去付款 */
    @Test
    fun aNearAddressAfterAFarOneNeedsNoMinimum() {
        line("P1011", 1); line("P1009", 1) // 98 元
        address("1", 0.0); address("2", 4.0, default = false); address("3", 1.0, default = false)
        home()
        val pay = pay()
        // Each pass picks an address from a new address list, waits for the page's hint to match,
        // then waits for pending answers and 600 ms so the page settles before the next pick.
        for ((id, hint) in listOf("2" to "商品金额需要满99元", "3" to "当前配送距离为1.00公里")) {
            pay.click(R.id.ll_shop_send)
            val addresses = Robolectric.buildActivity(AddressListActivity::class.java, shadowOf(pay).nextStartedActivity).setup().get()
            val rv = addresses.findViewById<RecyclerView>(R.id.rc_address_list)
            idleUntil { (rv.adapter as AddressListAdapter).data.size == 3 }
            rv.tap((rv.adapter as AddressListAdapter).data.indexOfFirst { it.addressId == id })
            idleUntil { pay.text(R.id.tv_send_hint).contains(hint) }
            idleUntilAnswered()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        }
        assertTrue(pay.findViewById<View>(R.id.tv_to_pay).isClickable)
        // At 1 km the minimum hint at the bottom is hidden.
        assertFalse(pay.shown(R.id.rl_bottom_hint))
    }

    @Test
    fun settlementStillLoadsWhenTheAddressLookupFails() {
        line("P1003", 1)
        // 列表里有默认地址，详情却查不到（服务端答 ret 0）
        address("1", 0.0).also { st.addresses["gone"] = st.addresses.remove("1")!! }
        home()
        val pay = pay()
        assertEquals("王1", pay.text(R.id.tv_name))
        assertEquals("¥199.00", pay.text(R.id.tv_total_amount))
        // The loading dialog closes even though the address lookup failed.
        assertFalse(pay.dialog.isShowing)
    }
}
