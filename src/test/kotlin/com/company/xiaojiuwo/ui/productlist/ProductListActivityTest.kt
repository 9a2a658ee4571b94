/*
 * Checks the product list screen, opened either from a search term or from a first-level category.
 * The first test runs one path from start to end: list the results, open a product's detail page
 * from a row, add it to the cart and watch the list's cart badge update, then use the cart icon to
 * hand off to the home screen's cart tab. The second test adds products to a category on the
 * server so that loading ends after the second page. The shop server is the only shared state; the
 * tests read and change it directly through `shop.state()`.
 */
package com.company.xiaojiuwo.ui.productlist

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.row
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.company.xiaojiuwo.ui.productlist.ui.ProductListActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shopserver.State

/** 商品列表（搜索结果或首页某一类）：列出、进详情、购物车角标与购物车入口；分页到最后一页为止 */
@RunWith(RobolectricTestRunner::class)
class ProductListActivityTest {
    private val shop = startShop()

    @After fun stop() = shop.stop()

    /**
     * Keeps the adapter's order, so a list comparison also checks the order in which the server
     * ranked the results.
     */
    private fun ProductListActivity.ids() = productListAdapter.data.map { it.commodityId }

    @Test
    fun searchResultsOpenAProductAndTheCartIconOpensTheCartTab() {
        loginAs(shop)
        val list = open(ProductListActivity::class.java) { putExtra("content", "啤酒") }
        idleUntil { list.ids().isNotEmpty() }
        assertEquals("啤酒", list.findViewById<TextView>(R.id.search_view).text.toString())
        assertEquals(listOf("P1001", "P1012", "P1002", "P1009"), list.ids())
        val badge = list.findViewById<TextView>(R.id.tv_shop_num)
        assertEquals(View.GONE, badge.visibility)

        // Position 2 in the four ids asserted above is P1002, so the started intent must carry
        // that commodity id.
        list.findViewById<RecyclerView>(R.id.rc_product).row(2).performClick()
        val page = shadowOf(list).nextStartedActivity
        assertEquals("P1002", page.getStringExtra("commodityId"))
        val detail = Robolectric.buildActivity(ProductDetailActivity::class.java, page).setup().get()
        // Waits until reading `productInfo` stops throwing, which means the detail has loaded;
        // tapping add-to-cart before that point would have no product to add.
        idleUntil { runCatching { detail.productInfo }.isSuccess }
        detail.findViewById<View>(R.id.add_to_car).performClick()
        idleUntil { badge.text.toString() == "1" }
        assertEquals(View.VISIBLE, badge.visibility)

        list.findViewById<View>(R.id.iv_go_to_shopping_car).performClick()
        // The cart icon leaves the tab choice in `JumpHomeManager.jumpTo` (2 here) and closes the
        // list, so the home screen does the switch.
        idleUntil { JumpHomeManager.jumpTo.value == 2 }
        assertTrue(list.isFinishing)
    }

    @Test
    fun pagingEndsOnTheLastPage() {
        // Holds the state object's monitor while the nine products are added, so the list is not
        // changed halfway through a request.
        synchronized(shop.state()) {
            repeat(9) { i ->
                shop.state().products.add(State.Product().apply {
                    commodityId = "PX$i"; commodityName = "精酿$i"; commoditySize = "1L"; firstClassifyId = "F01"; price = 10.0 + i; originalPrice = 30.0
                })
            }
        }
        val list = open(ProductListActivity::class.java) { putExtra("firstClassifyId", "F01") }
        val refresh = list.findViewById<SmartRefreshLayout>(R.id.refresh)
        // The first page holds 10 items. F01 ends with 12 products: the nine added here plus 3
        // already in the category, so the second page adds 2. `autoLoadMore` is called again on
        // each wait pass because a call made too early has no effect.
        idleUntil { list.ids().size == 10 }
        idleUntil { refresh.autoLoadMore(); list.ids().size == 12 } // 刷新结束后才能加载更多
        refresh.autoLoadMore()
        // `noMoreData` is private inside SmartRefreshLayout, so it is read by reflection. True
        // means the layout stopped paging after the last page.
        assertTrue(refresh.javaClass.getDeclaredField("noMoreData").apply { isAccessible = true }.getBoolean(refresh))
        // Twelve distinct ids show that the second page repeated no item from the first.
        assertEquals(12, list.ids().toSet().size)
    }
}
