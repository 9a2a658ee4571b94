/*
 * Drives the category tab of MainActivity, and the home grid's link into it, against the started
 * shop. Helpers look up the fragment's view fresh on every call, list the right-hand product ids
 * and the second-class names, and tap a control then wait for an exact product order. openTab
 * selects the bottom navigation item and waits for products. settled waits until every request is
 * answered, pulls to refresh once more and waits again, so assertions start from one consistent
 * list. The tests cover tabs and second classes, filters and sorts, the home grid jump, and a tab
 * switch while the shop is stopped.
 */
package com.company.xiaojiuwo.ui.category

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.CategoryRightAdapter
import com.company.xiaojiuwo.entity.ProductListEntity
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.openMain
import com.company.xiaojiuwo.row
import com.company.xiaojiuwo.idleUntilAnswered
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.home.ui.HomeFragment
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** 分类页（底部第 2 个 tab）：一级分类页签、二级分类（含「全部」）、筛选与排序、商品进详情；首页分类格子直达所点分类 */
@RunWith(RobolectricTestRunner::class)
class CategoryFragmentTest {
    private val shop = startShop()

    @After fun stop() = shop.stop()

    /**
     * single() throws when the fragment is absent or present twice, so callers wrap it in
     * runCatching while the tab is still being created.
     */
    private fun MainActivity.category() = supportFragmentManager.fragments.filterIsInstance<CategoryFragment>().single().requireView()
    /**
     * Every adapter item is cast to a commodity, so any other item type in the right-hand list
     * would throw here.
     */
    private fun View.products() = (findViewById<RecyclerView>(R.id.rc_detail_type).adapter as CategoryRightAdapter).data.map { (it as ProductListEntity.Data.Commodity).commodityId }
    /**
     * Returns the names of all second classes in display order, read from the bound rows, with 全部
     * at position 0.
     */
    private fun View.classes() = findViewById<RecyclerView>(R.id.rc_type).let { rv -> (0 until rv.adapter!!.itemCount).map { rv.row(it).findViewById<TextView>(R.id.tv_name).text.toString() } }

    /** 点 [id] 后等列表成为 [ids] */
    private fun View.tap(id: Int, vararg ids: String) {
        findViewById<View>(id).performClick()
        // Waits for an exact ordered match, so order is part of every check. Passing no ids means
        // the list must become empty.
        idleUntil { products() == ids.toList() }
    }

    private fun openTab(): View {
        val main = openMain()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_category
        // runCatching turns the exception from a fragment that is not attached yet into false, so
        // the wait simply tries again.
        idleUntil { runCatching { main.category().products().isNotEmpty() }.getOrDefault(false) }
        return settled(main)
    }

    /**
     * 进页面时的请求都答复了；onResume 的刷新在分类到达前就发出，查的是全部商品，它的答复偶尔晚于本类列表
     * （页面里的竞争，未改），所以像用户那样再下拉刷新一次
     */
    private fun settled(main: MainActivity): View {
        idleUntilAnswered()
        main.category().findViewById<SmartRefreshLayout>(R.id.cate_refresh).autoRefresh()
        idleUntilAnswered()
        // The view is looked up again after the refresh instead of reusing an earlier reference.
        return main.category()
    }

    @Test
    fun classesSecondClassesAndAProductPage() {
        val v = openTab()
        val tabs = v.findViewById<TabLayout>(R.id.tablayout)
        // Tab order and the first tab's contents come from the shop's data, and the first tab
        // shows only P1006.
        assertEquals(listOf("洋酒", "酒具", "白酒", "饮品", "啤酒", "葡萄酒"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(listOf("P1006"), v.products())
        assertEquals(listOf("全部", "威士忌"), v.classes())
        tabs.getTabAt(4)!!.select()
        idleUntil { v.products() == listOf("P1001", "P1012", "P1002") }
        assertEquals(listOf("全部", "国产啤酒", "进口啤酒"), v.classes())

        // Row 0 is 全部, so row 2 picks the third entry and narrows the list to P1002.
        v.findViewById<RecyclerView>(R.id.rc_type).row(2).performClick()
        idleUntil { v.products() == listOf("P1002") }
        // After the tab switch the list holds all three 白酒 products, so the earlier second-class
        // pick does not carry over.
        tabs.getTabAt(2)!!.select()
        idleUntil { v.products() == listOf("P1003", "P1004", "P1010") }
        assertEquals(listOf("全部", "浓香型", "酱香型"), v.classes())

        // Product row 1 of 白酒 is P1004, and it must arrive as the commodityId extra.
        v.findViewById<RecyclerView>(R.id.rc_detail_type).row(1).performClick()
        val page = shadowOf(v.context as MainActivity).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, page.component!!.className)
        assertEquals("P1004", page.getStringExtra("commodityId"))
    }

    @Test
    fun homeClassGridOpensThatClass() {
        val main = openMain()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        idleUntil { home.topTenAdapter.data.size >= 6 }
        // Besides the products, the jump must select tab 4 and switch the bottom navigation to the
        // category item.
        home.requireView().findViewById<RecyclerView>(R.id.rc_top_ten).row(4).performClick() // 第 5 格「啤酒」
        idleUntil { runCatching { main.category() }.isSuccess }
        val v = settled(main)
        assertEquals(listOf("P1001", "P1012", "P1002"), v.products())
        assertEquals(4, v.findViewById<TabLayout>(R.id.tablayout).selectedTabPosition)
        assertEquals(R.id.navigation_category, main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId)
    }

    @Test
    fun filtersAndSortsCombine() {
        val v = openTab()
        v.findViewById<TabLayout>(R.id.tablayout).getTabAt(4)!!.select() // 啤酒：P1001 售 68 原 88，P1012 售 98 原 118，P1002 售 45 原 55（进口）
        idleUntil { v.products() == listOf("P1001", "P1012", "P1002") }
        // Sorting by sale price gives 45 (P1002), 68 (P1001), 98 (P1012); the second tap reverses
        // the order.
        v.tap(R.id.rl_price, "P1002", "P1001", "P1012")
        v.tap(R.id.rl_price, "P1012", "P1001", "P1002")
        // 优惠排序取代价格排序：优惠 20、20、10 从大到小
        v.tap(R.id.rl_hot, "P1002", "P1001", "P1012")
        // The second tap gives 20, 20, 10, with P1001 kept ahead of P1012 for the tie.
        v.tap(R.id.rl_hot, "P1001", "P1012", "P1002")
        // 标签在抽屉里选定、按确定才生效；重置后确定即不按标签
        v.findViewById<RecyclerView>(R.id.rc_filter).row(1).performClick()
        // The chosen tag leaves only P1002, the imported beer.
        v.tap(R.id.tv_sure, "P1002")
        v.findViewById<View>(R.id.reset).performClick()
        v.tap(R.id.tv_sure, "P1001", "P1012", "P1002")
        // 有货：本店无货的威士忌不再列出，再点一次恢复
        v.findViewById<TabLayout>(R.id.tablayout).getTabAt(0)!!.select()
        idleUntil { v.products() == listOf("P1006") }
        // Calling tap with no ids waits for the list to become empty.
        v.tap(R.id.rl_has_good)
        v.tap(R.id.rl_has_good, "P1006")
    }

    @Test
    fun aFailedTabSwitchLeavesNoStaleClassToTap() {
        val v = openTab()
        // The row is captured before the failure, so the later click lands on a view from the old
        // tab.
        val stale = v.findViewById<RecyclerView>(R.id.rc_type).row(1) // 洋酒的「威士忌」
        // With the shop stopped, the requests from the tab switch fail.
        shop.stop()
        v.findViewById<TabLayout>(R.id.tablayout).getTabAt(2)!!.select()
        idleUntilAnswered()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // 排版一帧
        stale.performClick()
        // After the failed load the second-class list must be empty, and the click on the stale
        // row must not bring the old class back.
        assertEquals(emptyList<String>(), v.classes())
    }
}
