/*
 * Checks which price views a product-list cell shows for item P1004, before and after the stored
 * VIP status changes to "1". The test logs in, opens the list for class F02 and waits until the
 * adapter holds P1004. It then reads the visible price texts. After saving the VIP flag it calls
 * notifyDataSetChanged, so the same cell is bound again and read a second time.
 */
package com.company.xiaojiuwo.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.productlist.ui.ProductListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** 商品列表格子的价格：会员看到会员价（标「会员价」、划掉原价），非会员看到售价并以会员价提示 */
@RunWith(RobolectricTestRunner::class)
class ProductAdapterTest {
    private val shop = startShop()

    @After fun stop() = shop.stop()

    @Test
    fun priceShownFollowsVipStatus() {
        loginAs(shop)
        val a = open(ProductListActivity::class.java) { putExtra("firstClassifyId", "F02") }
        val rv = a.findViewById<RecyclerView>(R.id.rc_product)
        idleUntil { a.productListAdapter.data.any { it.commodityId == "P1004" } }

        /** P1004（售价 399、会员价 379、原价 499）那一格里可见的价格文字 */
        fun shown(): Map<String, String> {
            // The RecyclerView is measured and laid out by hand so that view holders exist.
            // findViewHolderForAdapterPosition returns null for a row that was never bound.
            rv.measure(0, 0); rv.layout(0, 0, 1000, 4000)
            val pos = a.productListAdapter.data.indexOfFirst { it.commodityId == "P1004" }
            val cell = rv.findViewHolderForAdapterPosition(pos)!!.itemView
            // Keys name what the shopper sees, not the view ids: tv_vip_price carries the sale
            // price and tv_price carries the VIP price. Hidden views are filtered out, so a
            // missing key means that view was not VISIBLE.
            return mapOf("售价" to R.id.tv_vip_price, "会员价" to R.id.tv_price, "标" to R.id.tv_vip_price_tip, "原价" to R.id.tv_original_price)
                .mapValues { (_, id) -> cell.findViewById<TextView>(id) }
                .filterValues { it.visibility == View.VISIBLE }.mapValues { it.value.text.toString() }
        }

        assertEquals(mapOf("售价" to "¥399.00", "会员价" to "¥379.00", "标" to "会员价"), shown())
        UserInfoManager.saveUserVipStatus("1")
        // Only the stored status changed, so without this rebind the cell would keep the texts
        // from its first binding.
        a.productListAdapter.notifyDataSetChanged()
        assertEquals(mapOf("会员价" to "¥379.00", "标" to "会员价", "原价" to "¥499.00"), shown())
    }
}
