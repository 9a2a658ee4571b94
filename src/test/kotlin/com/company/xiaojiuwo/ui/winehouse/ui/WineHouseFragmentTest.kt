/*
 * Robolectric test for the pub tabs at the top of the home fragment, run against a shop from
 * startShop whose pubsRecommend list gives the expected recommendation order. Selecting a pub tab
 * hides the home scroll view and shows the wine house area. Its fragment loads activity rows and
 * recommendations in pages of ten through the refresh layout. Clicks on a recommendation, on a
 * product in an activity's strip and on the activity image are checked through the intents they
 * start. The activity detail screen is then built from that intent.
 */
package com.company.xiaojiuwo.ui.winehouse.ui

import android.content.Intent
import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.ActivityProductAdapter
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.openMain
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.home.ui.HomeFragment
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.company.xiaojiuwo.ui.winehouse.adapter.WineHouseCommodityAdapter
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** 首页上方的酒坊页签：酒坊的轮播、活动与推荐（下拉刷新、上拉加载），活动详情 */
@RunWith(RobolectricTestRunner::class)
class WineHouseFragmentTest {
    private val shop = startShop()

    @After fun stop() = shop.stop()

    /**
     * Exact 1080 by 4000 measure specs before layout give the list real bounds, so the holder at
     * the position exists; the !! fails the test otherwise.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Reads commodity ids from either adapter type used on these screens; any other adapter fails
     * the test with its description.
     */
    private fun ids(rv: RecyclerView) = when (val a = rv.adapter) {
        is ActivityProductAdapter -> a.data.map { it.commodityId }
        is WineHouseCommodityAdapter -> a.data.map { it.commodityId }
        else -> error("$a")
    }

    private fun Intent.target() = component!!.className

    @Test
    fun pubTabShowsItsActivitiesAndRecommendations() {
        val main = openMain()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        val tabs = home.requireView().findViewById<TabLayout>(R.id.tablayout)
        idleUntil { tabs.tabCount == 3 }
        assertEquals(listOf("首页", "精酿酒坊", "白酒坊"), (0 until 3).map { tabs.getTabAt(it)!!.text.toString() })

        tabs.getTabAt(1)!!.select()
        assertEquals(View.GONE, home.requireView().findViewById<NestedScrollView>(R.id.scrollview_home).visibility)
        assertEquals(View.VISIBLE, home.requireView().findViewById<View>(R.id.ll_wine_house).visibility)
        val pub = home.wineHouseFragment.requireView()
        val activities = pub.findViewById<RecyclerView>(R.id.rc_wine_house)
        val recommend = pub.findViewById<RecyclerView>(R.id.rc_recommend)
        // Waits for one activity row and the first ten recommendations.
        idleUntil { activities.adapter!!.itemCount == 1 && recommend.adapter!!.itemCount == 10 }
        assertEquals("1/1", pub.findViewById<TextView>(R.id.tv_current).text.toString())
        assertEquals(View.VISIBLE, pub.findViewById<View>(R.id.home_header).visibility)
        assertEquals(shop.state().pubsRecommend.take(10), ids(recommend))

        // 上拉加载第 2 页（共 12 件、每页 10 件），到底后不再请求；下拉刷新回到第 1 页
        val refresh = pub.findViewById<SmartRefreshLayout>(R.id.refresh)
        // The second page adds the last two of the twelve items.
        refresh.autoLoadMore()
        idleUntil { recommend.adapter!!.itemCount == 12 }
        assertEquals(shop.state().pubsRecommend, ids(recommend))
        refresh.autoLoadMore()
        // A load-more after the last page leaves page at 2, so no third page was requested.
        assertEquals(2, home.wineHouseFragment.page)
        refresh.autoRefresh()
        // Refreshing goes back to page one, leaving ten rows.
        idleUntil { recommend.adapter!!.itemCount == 10 }

        recommend.row(1).performClick()
        assertEquals(ProductDetailActivity::class.java.name, shadowOf(main).nextStartedActivity.target())

        // 活动行：商品条里的商品开详情，活动图开活动详情
        val row = activities.row(0)
        val strip = row.findViewById<RecyclerView>(R.id.rec_commodity)
        assertEquals(listOf("P1001", "P1002", "P1012"), ids(strip))
        // The third product in the strip opens the product detail for P1012.
        strip.row(2).performClick()
        assertEquals("P1012", shadowOf(main).nextStartedActivity.getStringExtra("commodityId"))
        row.findViewById<View>(R.id.tv_img).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(WineHouseDetailActivity::class.java.name, started.target())
        assertEquals("PA1", started.getStringExtra("pubsActivityId"))

        val detail = Robolectric.buildActivity(WineHouseDetailActivity::class.java, started).setup().get()
        val goods = detail.findViewById<RecyclerView>(R.id.rcv_commodity)
        idleUntil { goods.adapter!!.itemCount == 3 }
        assertEquals(listOf("P1001", "P1002", "P1012"), ids(goods))
        // In the detail list, row 1 opens the product detail for P1002.
        goods.row(1).performClick()
        val product = shadowOf(detail).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, product.target())
        assertEquals("P1002", product.getStringExtra("commodityId"))

        // 另一个酒坊换成它自己的活动
        tabs.getTabAt(2)!!.select()
        // The third tab replaces the first activity row with that pub's own products.
        idleUntil { ids(activities.row(0).findViewById(R.id.rec_commodity)) == listOf("P1003", "P1004") }
    }
}
