/*
 * Shows the cart discount dialog directly on a bare AppCompatActivity, with null promotion info
 * and a new-user cut of 5f. It checks the total cut text and that the adapter lists only the
 * new-user row.
 */
package com.company.xiaojiuwo.ui.dialog

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.ShoppingCarDiscountsAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** 购物车的优惠明细框：没有促销信息时只列新人优惠，合计立减即新人优惠 */
@RunWith(RobolectricTestRunner::class)
class ShoppingCarDiscountsDialogTest {
    @Test
    fun withoutPromotionInfoOnlyTheNewUserCutShows() {
        ShoppingCarDiscountsDialog.start(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get(), 30f, null, 5f)
        val d = ShadowDialog.getLatestDialog()
        assertEquals("-￥5.00", d.findViewById<TextView>(R.id.tv_all_cut_money).text.toString())
        val rows = (d.findViewById<RecyclerView>(R.id.rc_comment_image).adapter as ShoppingCarDiscountsAdapter).data
        // Each row is flattened to type:price, so one list comparison checks both the single entry
        // and its amount, where 5 appears as 5.00.
        assertEquals(listOf("新人优惠:5.00"), rows.map { it.saleActivityType + ":" + it.promotionPrice })
    }
}
