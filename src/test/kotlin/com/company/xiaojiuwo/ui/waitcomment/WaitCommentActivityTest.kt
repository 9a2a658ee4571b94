/*
 * Robolectric tests for the review centre, backed by a shop whose orders are placed with
 * placeOrder and then set to state "4" so they wait for review. The centre is built through an
 * ActivityController kept in center, so after each review the test can pause and resume it. a, rv
 * and the two adapters are getters that resolve against whatever activity center holds at that
 * moment. One test reviews a product and follows it into the reviewed tab, its detail page and the
 * product page. The other pages the waiting list, checks that reloading drops the reviewed item
 * without duplicates, and completes an order.
 */
package com.company.xiaojiuwo.ui.waitcomment

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.placeOrder
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import per.wsj.library.AndRatingBar

/** 评价中心（我的 → 评价中心）：待评价的商品、写评价、我的评价与一条评价的详情 */
@RunWith(RobolectricTestRunner::class)
class WaitCommentActivityTest {
    private val shop = startShop()
    private val st = shop.state()

    @After fun stop() = shop.stop()

    /** 门店已交货、待评价的订单 */
    private fun delivered(vararg skus: String) = placeOrder(shop, *skus).also { synchronized(st) { st.orders[it]!!.state = "4" } }

    private lateinit var center: ActivityController<WaitCommentActivity>
    /**
     * Getters rather than stored values, so each use reads the activity currently inside center.
     */
    private val a get() = center.get()
    private val rv get() = a.findViewById<RecyclerView>(R.id.rc_comment)
    private val waiting get() = a.adapter
    private val mine get() = a.hasAdapter

    private fun openCenter(rows: Int) {
        loginAs(shop)
        center = Robolectric.buildActivity(WaitCommentActivity::class.java, Intent(RuntimeEnvironment.getApplication(), WaitCommentActivity::class.java)).setup()
        // Waits for the expected number of waiting rows and for the loading dialog to close. There
        // is one row per product per order: six two-product orders give 12 rows, of which the
        // first page shows 10.
        idleUntil { waiting.data.size == rows && !a.dialog.isShowing }
    }

    private fun row(i: Int): View {
        // A 20000-pixel-tall layout lets rows far down the list get view holders.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 20000)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** 在第 [i] 行点「去评价」，在打开的评价页写下 [content] 与商品评分 [grade] 并提交 */
    private fun review(i: Int, content: String, grade: Float = 5f) {
        row(i).findViewById<View>(R.id.tv_add_comment).performClick()
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(ToAddCommentActivity::class.java.name, intent.component!!.className)
        val add = Robolectric.buildActivity(ToAddCommentActivity::class.java, intent).setup().get()
        add.findViewById<AndRatingBar>(R.id.rb_goods).rating = grade
        add.findViewById<EditText>(R.id.et_content).setText(content)
        add.findViewById<View>(R.id.tv_submit).performClick()
        idleUntil { add.isFinishing }
        // 回到评价中心
        center.pause().resume()
    }

    @Test
    fun reviewAProductWaitingForIt() {
        val id = delivered("P1008", "P1007")
        openCenter(2)
        assertEquals(listOf("冷泡乌龙茶", "鲜榨橙汁"), waiting.data.map { it.commodityName })
        review(0, "清爽解渴", 4f)
        val e = st.evaluations.last()
        // The stored evaluation keeps the order, product and text, plus the 4f rating as the
        // string "4".
        assertEquals(listOf(id, "P1008", "清爽解渴", "4"), listOf(e.orderId, e.commodityId, e.evaluationContent, e.communityGrade))
        // Only the reviewed product leaves the waiting list; the other product of the same order
        // stays.
        idleUntil { waiting.data.map { it.commodityId } == listOf("P1007") }

        // 已评价：新的在前（种子里还有一条旧的）
        a.findViewById<TabLayout>(R.id.tablayout).getTabAt(1)!!.select()
        // Two reviewed entries exist, the new one plus one in the seed, with the new one first.
        idleUntil { mine.data.size == 2 }
        assertEquals("冷泡乌龙茶 清爽解渴", row(0).findViewById<TextView>(R.id.tv_name).text.toString() + " " + row(0).findViewById<TextView>(R.id.tv_content).text)
        row(0).performClick()
        val detail = Robolectric.buildActivity(CommentDetailActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        idleUntil { detail.findViewById<TextView>(R.id.tv_content).text.toString() == "清爽解渴" }
        assertEquals(4f, detail.findViewById<AndRatingBar>(R.id.rb_goods).rating)

        // 商品详情页的评价也有它
        val product = open(ProductDetailActivity::class.java) { putExtra("commodityId", "P1008") }
        idleUntil { product.productDetailFragment.view?.findViewById<TextView>(R.id.tv_count_evaluation)?.text == "商品评价(1)" }
        assertEquals("清爽解渴", product.productDetailFragment.requireView().findViewById<TextView>(R.id.tv_content).text.toString())
    }

    @Test
    fun waitingListPagesAndShrinksAfterAReviewWithoutDuplicates() {
        // Six orders of two products make 12 waiting rows, so the first page holds 10 and one
        // load-more brings the last 2.
        val orders = (1..6).map { delivered("P1008", "P1007") }
        openCenter(10)
        val more = a.findViewById<SmartRefreshLayout>(R.id.refresh_comment)
        more.autoLoadMore()
        idleUntil { waiting.data.size == 12 }
        // A further load-more past the end must add nothing. The main looper is idled so any late
        // response would land before the check.
        more.autoLoadMore()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(12, waiting.data.size)

        // 回来时从第一页重新加载：评过的那件不在了，也没有重复的行
        val reviewed = waiting.data[0].orderId + waiting.data[0].commodityId
        review(0, "不错")
        idleUntil { !a.dialog.isShowing }
        more.autoLoadMore()
        // After the review the list restarts from page one, and loading more must stop at 11, one
        // fewer than before.
        idleUntil { waiting.data.size == 11 }
        val keys = waiting.data.map { it.orderId + it.commodityId }
        assertEquals(11, keys.toSet().size)
        assertFalse(keys.contains(reviewed))

        // 一单的商品都评价后订单完成，再打开它的评价页即提示已评价
        val first = waiting.data[0]
        // The newest order is listed first, and its remaining product is now row 0.
        assertEquals(orders.last(), first.orderId)
        review(0, "也不错")
        // Reviewing that order's last product moves the order to state "5".
        assertEquals("5", st.orders[orders.last()]!!.state)
        // Opening the review page again for the completed order ends it with a toast.
        val again = Robolectric.buildActivity(ToAddCommentActivity::class.java, Intent().putExtra("orderId", first.orderId)).setup().get()
        idleUntil { again.isFinishing }
        assertEquals("该订单已评价", ShadowToast.getTextOfLatestToast())
    }
}
