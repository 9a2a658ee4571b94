package com.company.xiaojiuwo.ui.ordercenter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.CutPriceAdapter
import com.company.xiaojiuwo.await
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.cutprice.CutActiveChangeDetailActivity
import com.company.xiaojiuwo.ui.cutprice.CutJustAttentionBean
import com.company.xiaojiuwo.ui.cutprice.CutPriceOrderListActivity
import com.company.xiaojiuwo.ui.cutprice.CutPriceViewModel
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.order.CheckReceiveNumActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** 订单中心「砍价订单」：按状态分页签列出我的砍价 */
@RunWith(RobolectricTestRunner::class)
class OrderCutPriceListFragmentTest {
    private val shop = startShop()

    @After fun stop() = shop.stop()

    private fun join(activityId: String, skuId: String) =
        CutPriceViewModel().justAttention(Gson().toJson(CutJustAttentionBean(activityId, skuId))).await()!!.data.orderId

    @Test
    fun myBargainOrdersByStatus() {
        loginAs(shop)
        val joined = join("CA1", "P1003")
        val paid = join("CA2", "P1009")
        synchronized(shop.state()) { shop.state().cutOrders[paid]!!.state = "3" }
        val main = open(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_find
        idleUntil { main.findViewById<TabLayout>(R.id.order_tab) != null }
        main.findViewById<TabLayout>(R.id.order_tab).getTabAt(1)!!.select()
        idleUntil { (main.findViewById<RecyclerView>(R.id.rc_cut)?.adapter as CutPriceAdapter?)?.data?.size == 1 }
        val rv = main.findViewById<RecyclerView>(R.id.rc_cut)
        val adapter = rv.adapter as CutPriceAdapter
        val row = { rv.measure(0, 0); rv.layout(0, 0, 1000, 4000); rv.findViewHolderForAdapterPosition(0)!!.itemView }
        assertEquals(joined, adapter.data[0].orderId)
        assertEquals("已参与", row().findViewById<TextView>(R.id.tv_status).text.toString())
        row().performClick()
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(CutActiveChangeDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(joined, detail.getStringExtra("orderId"))
        // 待使用：立即使用 → 取货码
        main.findViewById<TabLayout>(R.id.cut_tab).getTabAt(2)!!.select()
        idleUntil { adapter.data.size == 1 && adapter.data[0].orderId == paid }
        assertEquals("待使用", row().findViewById<TextView>(R.id.tv_status).text.toString())
        row().findViewById<View>(R.id.shape_apply_use_now).performClick()
        val use = shadowOf(main).nextStartedActivity
        assertEquals(CheckReceiveNumActivity::class.java.name, use.component!!.className)
        assertEquals(listOf(paid, 1), listOf(use.getStringExtra("orderId"), use.getIntExtra("type", 0)))
        // 待付款页签为空
        main.findViewById<TabLayout>(R.id.cut_tab).getTabAt(1)!!.select()
        idleUntil { adapter.data.isEmpty() && adapter.emptyView != null }

        // 砍价订单页嵌着同一列表
        val page = open(CutPriceOrderListActivity::class.java)
        idleUntil { (page.findViewById<RecyclerView>(R.id.rc_cut).adapter as CutPriceAdapter).data.map { it.orderId } == listOf(joined) }
    }
}
