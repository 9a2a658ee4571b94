/*
 * Checks the new-user gift list: entry through a route, prices for a new user and for one who has
 * paid before, taps to product detail and the cart, and paging. @Before logs in before every test.
 * products() returns the list's adapter, whose data size and isNew flag are what the tests wait
 * on.
 */
package com.company.xiaojiuwo.ui.newpersongift

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.NewPersonGiftAdapter
import com.company.xiaojiuwo.buyNowOrder
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.inventgift.InventGiftActivity
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.company.xiaojiuwo.wxPayAnswer
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shopserver.State

/** 新人礼商品：路由进入，新人价与原价，去商品详情或购物车；分页 */
@RunWith(RobolectricTestRunner::class)
class NewPersonGiftActivityTest {
    private val shop = startShop()

    @Before fun login() = loginAs(shop)

    @After fun stop() = shop.stop()

    private fun NewPersonGiftActivity.products() = findViewById<RecyclerView>(R.id.rc_new_person).adapter as NewPersonGiftAdapter

    @Test
    fun routerOpensNewUserPricesThenDetailOrCart() {
        // 首页轮播等处的路由
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The router turns the JSON config into an intent started from a plain activity; the page
        // is then opened with that intent's extras, so it loads exactly what the route passed.
        RouterManager.routerByConfig(from, """{"name":"NewPersonGiftActivity","type":"1","id":""}""")
        val started = shadowOf(from).nextStartedActivity
        val a = open(NewPersonGiftActivity::class.java) { putExtras(started) }
        // The activity reached by the route lists two products.
        idleUntil { a.products().data.size == 2 }
        val rv = a.findViewById<RecyclerView>(R.id.rc_new_person).also { it.measure(0, 0); it.layout(0, 0, 1000, 4000) }
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        // For a new user the limited price ¥9.90 and the original ¥15.80 are both shown.
        assertEquals(listOf("鲜榨橙汁", "¥9.90", "¥15.80"), listOf(R.id.tv_name, R.id.tv_astrict_price, R.id.cut_price).map { row.findViewById<TextView>(it).text.toString() })
        row.performClick()
        val detail = shadowOf(a).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, detail.component!!.className)
        // The first row is product P1007.
        assertEquals("P1007", detail.getStringExtra("commodityId"))
        a.findViewById<View>(R.id.iv_go_to_shopping_car).performClick()
        // The cart button sets jumpTo to 2 and finishes the page.
        idleUntil { JumpHomeManager.jumpTo.value == 2 }
        assertTrue(a.isFinishing)
    }

    /** 下过单（已付款）的用户：新人价不显示，弹窗引导去邀请好友 */
    @Test
    fun customersWhoPaidBeforeSeeNormalPricesAndAnInvite() {
        // A paid order of P1002 means the user is no longer new.
        wxPayAnswer(shop, buyNowOrder("P1002", "1"))
        val a = open(NewPersonGiftActivity::class.java) { putExtra("activityId", "d8ca6247e0f34c6e910a9516805e45c6"); putExtra("type", "1") }
        // Waits for both rows and for isNew to turn false, since the prices only change once that
        // flag is false.
        idleUntil { a.products().data.size == 2 && !a.products().isNew }
        val rv = a.findViewById<RecyclerView>(R.id.rc_new_person).also { it.measure(0, 0); it.layout(0, 0, 1000, 4000) }
        // The price column now shows the normal ¥15.80.
        assertEquals("¥15.80", rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_astrict_price).text.toString())
        // The invite dialog is taken as the last shown dialog that has a tv_left button; tapping
        // that button starts InventGiftActivity.
        ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.tv_left) != null }.findViewById<View>(R.id.tv_left).performClick()
        assertEquals(InventGiftActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    /** giftInfo 的 count 是总页数：加载更多直到最后一页，然后“没有更多” */
    @Test
    fun loadMoreReachesEveryPage() {
        synchronized(shop.state()) {
            // An activity with 25 entries of one product; at 10 per page that gives pages of 10,
            // 10 and 5.
            shop.state().activities.add(State.Activity().apply { id = "A_many"; name = "新人礼"; commodityIds = MutableList(25) { "P1007" } })
        }
        val a = open(NewPersonGiftActivity::class.java) { putExtra("activityId", "A_many"); putExtra("type", "2") }
        idleUntil { a.products().data.size == 10 }
        val refresh = a.findViewById<SmartRefreshLayout>(R.id.refresh)
        // noMoreData is a private field of SmartRefreshLayout, so it is read by reflection.
        val noMore = SmartRefreshLayout::class.java.getDeclaredField("noMoreData").apply { isAccessible = true }
        refresh.autoLoadMore()
        idleUntil { a.products().data.size == 20 }
        refresh.autoLoadMore()
        idleUntil { a.products().data.size == 25 }
        refresh.autoLoadMore()
        // By now the layout is marked as having no more data, and the list stays at 25.
        assertTrue(noMore.getBoolean(refresh))
        assertEquals(25, a.products().data.size)
    }
}
