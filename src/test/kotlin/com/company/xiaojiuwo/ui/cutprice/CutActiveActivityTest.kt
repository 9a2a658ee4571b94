/*
 * Follows the home-page bargain entry to the bargain list and on to one bargain's detail. The home
 * click is checked only through the intent it starts; the list screen is then opened on its own.
 * Its first row's texts, and the extras of the detail intent, are checked against the seeded CA1
 * activity.
 */
package com.company.xiaojiuwo.ui.cutprice

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.CutActiveAdapter
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** 首页砍价入口 → 砍价活动列表 → 活动详情（活动模式） */
@RunWith(RobolectricTestRunner::class)
class CutActiveActivityTest {
    private val shop = startShop()

    @After fun stop() = shop.stop()

    @Test
    fun homeEntryListsTheBargainsAndOpensOne() {
        loginAs(shop)
        val main = open(MainActivity::class.java)
        // rl_activity is the bargain entry on the home page.
        main.findViewById<android.view.View>(R.id.rl_activity).performClick()
        assertEquals(CutActiveActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        val a = open(CutActiveActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.rc_cut_active)
        val adapter = rv.adapter as CutActiveAdapter
        // Two bargain activities are seeded. Waiting for both makes sure the list is complete
        // before layout.
        idleUntil { adapter.data.size == 2 }
        rv.measure(0, 0); rv.layout(0, 0, 1000, 4000)
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        val text = { id: Int -> row.findViewById<TextView>(id).text.toString() }
        // CA1 shows a floor price of 99, an original price of 199 and a browse count of 36.
        assertEquals(listOf("浓香白酒砍价", "¥99.00", "¥199.00", "浏览次数:36"), listOf(text(R.id.tv_product_title), text(R.id.tv_floor_price), text(R.id.tv_origin), text(R.id.tv_browse)))
        row.performClick()
        val detail = shadowOf(a).nextStartedActivity
        assertEquals(CutActiveChangeDetailActivity::class.java.name, detail.component!!.className)
        // The detail opens in activity mode, keyed by activityId and skuId rather than by an
        // orderId.
        assertEquals(listOf("CA1", "P1003"), listOf(detail.getStringExtra("activityId"), detail.getStringExtra("skuId")))
    }
}
