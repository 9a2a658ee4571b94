/*
 * Follows a product from its detail page, then checks the collect list: the row's texts, adding to
 * the cart, opening the detail and emptying after an unfollow. Server state and screen texts are
 * checked side by side, so each step confirms both the request and the UI. The detail activity
 * stays open throughout, because the final unfollow is done from its product fragment.
 */
package com.company.xiaojiuwo.ui.mycollect

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.row
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.logandregister.LoginActivity
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** 关注商品（登录后）与「我的关注」：列出、进详情、加购；取消关注后列表为空 */
@RunWith(RobolectricTestRunner::class)
class MyCollectListActivityTest {
    private val shop = startShop()

    @After fun stop() = shop.stop()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun followedProductIsListedOpenedAndAddedToTheCart() {
        val page = open(ProductDetailActivity::class.java) { putExtra("commodityId", "P1001") }
        // runCatching turns any exception from reading productInfo into "not loaded yet".
        idleUntil { runCatching { page.productInfo }.isSuccess }
        val follow = page.findViewById<View>(R.id.rel_collect)
        // Logged out, the first tap starts login instead of following.
        follow.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        loginAs(shop)
        follow.performClick()
        idleUntil { follow.text(R.id.tv_collect) == "已关注" }
        val user = shop.state().users["U0001"]!!
        assertEquals(setOf("P1001"), user.collects)

        // Built through a controller so the test can pause and resume the list later to make it
        // fetch again.
        val c = Robolectric.buildActivity(MyCollectListActivity::class.java).setup()
        val mine = c.get()
        val rv = mine.findViewById<RecyclerView>(R.id.rc_collect)
        // A lambda, so each call reads the adapter's current data list.
        val data = { (rv.adapter as BaseQuickAdapter<*, *>).data }
        idleUntil { data().size == 1 }
        val row = rv.row(0)
        // Title, price and spec of the one row, read in that order.
        assertEquals(listOf("示例精酿啤酒", "68.00", "1*500ml*12"), listOf(R.id.tv_title, R.id.tv_price, R.id.tv_guige).map { row.text(it) })
        row.findViewById<View>(R.id.iv_add_car).performClick()
        idleUntil { mine.findViewById<TextView>(R.id.tv_shop_num).text.toString() == "1" }
        // single() fails unless the server's cart holds exactly one entry for this user and
        // product; its number must be 1.
        assertEquals(1, shop.state().cart.values.single { it.userId == "U0001" && it.commodityId == "P1001" }.number)
        rv.row(0).performClick()
        assertEquals("P1001", shadowOf(mine).nextStartedActivity.getStringExtra("commodityId"))

        // 在商品区的关注按钮上取消，回到列表时已没有它
        val inPage = page.productDetailFragment.requireView().findViewById<View>(R.id.ll_collect)
        // Unfollows with the product fragment's own button, not the one tapped at first.
        inPage.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "已取消关注" }
        assertEquals("关注", inPage.text(R.id.tv_collect))
        assertEquals(emptySet<String>(), user.collects)
        // Pause then resume makes the list fetch again, and it comes back empty because
        // user.collects is now empty.
        c.pause().resume()
        idleUntil { data().isEmpty() }
    }
}
