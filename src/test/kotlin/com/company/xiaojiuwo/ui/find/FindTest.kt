/*
 * Walks the discover flow: the find fragment's list of two activities, the product strip of the
 * second activity, and then that activity's product screen, opened from the intent its bottom
 * button started. On that screen it checks the category tabs and adds P1001 to the cart, after
 * which both the badge and the server cart reach 1. It then opens P1005's detail from the second
 * tab and shares the activity to WeChat moments, using the selected tab's name as the title and
 * the mobile activity link.
 */
package com.company.xiaojiuwo.ui.find

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.google.android.material.tabs.TabLayout
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** 发现：活动列表，活动的商品页签、加入购物车与分享 */
@RunWith(RobolectricTestRunner::class)
class FindTest {
    private val shop = startShop()

    @After fun stop() = shop.stop()

    /**
     * The list is laid out in a tall frame before a view holder is requested, because Robolectric
     * binds none until layout runs; the !! fails the test if the position is still unbound.
     */
    private fun RecyclerView.row(pos: Int): View {
        measure(0, 0); layout(0, 0, 1000, 8000)
        return findViewHolderForAdapterPosition(pos)!!.itemView
    }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun discoverListsActivitiesWhoseProductsCanBeAddedAndShared() {
        loginAs(shop)
        val find = open(FindActivity::class.java)
        val rc = find.supportFragmentManager.findFragmentById(R.id.find_fragment)!!.requireView() as RecyclerView
        idleUntil { rc.adapter!!.itemCount == 2 }
        // Position 1 is the second of the two activities, the one whose id A_find1 is checked
        // below.
        val summer = rc.row(1)
        val strip = summer.findViewById<RecyclerView>(R.id.rc_find_item)
        assertEquals(4, strip.adapter!!.itemCount) // 三件商品与「更多」
        assertEquals("示例精酿啤酒", strip.row(0).text(R.id.tv_product_title))
        summer.findViewById<View>(R.id.iv_bottom).performClick()
        val start = shadowOf(find).nextStartedActivity
        assertEquals("A_find1", start.getStringExtra("activityId"))

        // Builds the next screen from the captured intent, because Robolectric records started
        // activities rather than launching them.
        val a = Robolectric.buildActivity(FindActiveListActivity::class.java, start).setup().get()
        val grid = a.findViewById<RecyclerView>(R.id.rc_find_active)
        idleUntil { grid.adapter!!.itemCount == 3 }
        val tab = a.findViewById<TabLayout>(R.id.tab)
        assertEquals(listOf("啤酒", "葡萄酒"), (0 until tab.tabCount).map { tab.getTabAt(it)!!.text.toString() })
        assertEquals("示例精酿啤酒", grid.row(0).text(R.id.tv_product_title))

        grid.row(0).findViewById<View>(R.id.iv_add_car).performClick()
        idleUntil { a.findViewById<TextView>(R.id.tv_shop_num).text.toString() == "1" }
        assertEquals(1, shop.state().cart.values.single { it.userId == "U0001" && it.commodityId == "P1001" }.number)

        tab.getTabAt(1)!!.select()
        // Selecting the second tab reloads the grid, which then holds a single wine.
        idleUntil { grid.adapter!!.itemCount == 1 }
        assertEquals("干红葡萄酒", grid.row(0).text(R.id.tv_product_title))
        grid.row(0).performClick()
        val detail = shadowOf(a).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("P1005", detail.getStringExtra("commodityId"))

        a.findViewById<View>(R.id.share).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.wx_cicle).performClick()
        val shared = ShareAction.last
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, shared.platform)
        assertEquals("葡萄酒", shared.web.title)
        assertEquals("https://m.shop.example/#/activity?id=A_find1", shared.web.url)
    }
}
