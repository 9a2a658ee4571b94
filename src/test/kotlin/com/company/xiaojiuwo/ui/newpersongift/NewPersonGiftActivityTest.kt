package com.company.xiaojiuwo.ui.newpersongift

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.NewPersonGiftAdapter
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shopserver.State

/** 新人礼商品：路由进入，新人价与原价，去商品详情或购物车；分页 */
@RunWith(RobolectricTestRunner::class)
class NewPersonGiftActivityTest {
    private val shop = startShop()

    @Before fun login() = loginAs(shop)

    @After fun stop() = shop.stop()

    private fun NewPersonGiftActivity.products() = findViewById<RecyclerView>(R.id.rc_new_person).adapter as NewPersonGiftAdapter

    @Test
    fun routerOpensNewUserPricesThenDetailOrCart() {
        // 首页轮播等处的路由
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        RouterManager.routerByConfig(from, """{"name":"NewPersonGiftActivity","type":"1","id":""}""")
        val started = shadowOf(from).nextStartedActivity
        val a = open(NewPersonGiftActivity::class.java) { putExtras(started) }
        idleUntil { a.products().data.size == 2 }
        val rv = a.findViewById<RecyclerView>(R.id.rc_new_person).also { it.measure(0, 0); it.layout(0, 0, 1000, 4000) }
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(listOf("鲜榨橙汁", "¥9.90", "¥15.80"), listOf(R.id.tv_name, R.id.tv_astrict_price, R.id.cut_price).map { row.findViewById<TextView>(it).text.toString() })
        row.performClick()
        val detail = shadowOf(a).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("P1007", detail.getStringExtra("commodityId"))
        a.findViewById<android.view.View>(R.id.iv_go_to_shopping_car).performClick()
        idleUntil { JumpHomeManager.jumpTo.value == 2 }
        assertTrue(a.isFinishing)
    }

    /** giftInfo 的 count 是总页数：加载更多直到最后一页，然后“没有更多” */
    @Test
    fun loadMoreReachesEveryPage() {
        synchronized(shop.state()) {
            shop.state().activities.add(State.Activity().apply { id = "A_many"; name = "新人礼"; commodityIds = MutableList(25) { "P1007" } })
        }
        val a = open(NewPersonGiftActivity::class.java) { putExtra("activityId", "A_many"); putExtra("type", "2") }
        idleUntil { a.products().data.size == 10 }
        val refresh = a.findViewById<SmartRefreshLayout>(R.id.refresh)
        val noMore = SmartRefreshLayout::class.java.getDeclaredField("noMoreData").apply { isAccessible = true }
        refresh.autoLoadMore()
        idleUntil { a.products().data.size == 20 }
        refresh.autoLoadMore()
        idleUntil { a.products().data.size == 25 }
        refresh.autoLoadMore()
        assertTrue(noMore.getBoolean(refresh))
        assertEquals(25, a.products().data.size)
    }
}
