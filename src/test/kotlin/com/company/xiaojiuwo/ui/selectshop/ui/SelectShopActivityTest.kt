/*
 * Checks shop selection on the map page. Locations are set as system properties that are cleared
 * after each test. The first test goes from the home screen to the picker, changes city through
 * `SelectCityActivity`, picks a shop and confirms it; it then checks that the home screen and its
 * cart badge now follow that shop. The second test checks ordering by distance after a map drag,
 * the name filter, relocating, and an empty search result. Row views come from forced measure and
 * layout passes, because under Robolectric the RecyclerViews are never laid out on their own.
 */
package com.company.xiaojiuwo.ui.selectshop.ui

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.ShopListAdapter
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.idleUntilAnswered
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.openMain
import com.company.xiaojiuwo.startShop
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shopserver.State

/** 在地图上选门店：定位城市的门店按距离排、按名称搜、拖动地图、重新定位、换城市；选定后成为首页门店 */
@RunWith(RobolectricTestRunner::class)
class SelectShopActivityTest {
    private val shop = startShop()

    /**
     * The three location properties are global to the JVM, so they are cleared here; otherwise a
     * later test would start from this test's position.
     */
    @After fun stop() {
        shop.stop()
        listOf("location.city", "location.lat", "location.lng").forEach { System.clearProperty(it) }
    }

    /** 定位替身下一次报告的位置 */
    private fun locate(lat: String, lng: String) {
        // Each call overwrites the city and both coordinates, so a later call replaces the earlier
        // position completely.
        System.setProperty("location.city", "示例市")
        System.setProperty("location.lat", lat)
        System.setProperty("location.lng", lng)
    }

    /**
     * A measure with EXACTLY 1080×4000 followed by `layout` makes the RecyclerView bind view
     * holders for the visible positions. Without a layout pass, `findViewHolderForAdapterPosition`
     * returns null.
     */
    private fun RecyclerView.lay() {
        measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    private fun RecyclerView.row(position: Int): View {
        lay()
        // The `!!` throws if the position does not fit in the 4000-pixel tall layout.
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** 门店列表：名称与距离（公里） */
    private fun listed(a: SelectShopActivity) = (a.findViewById<RecyclerView>(R.id.rc_shop).adapter as ShopListAdapter).data.map { "${it.shopName} ${it.kilometer}" }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** 手指在地图上拖过 (dx, dy) 像素后快速松开 */
    private fun drag(map: View, dx: Float, dy: Float) {
        val t = SystemClock.uptimeMillis()
        // Each event sits at (100 + dx·step/5, 100 + dy·step/5) and is 10 ms later than the one
        // before, with the same down time for all. For example, dx = 300 moves x from 100 to 400
        // in steps of 60 px, and the UP event at step 5 lands on the final point.
        fun send(action: Int, step: Int) = map.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10L, action, 100 + dx * step / 5, 100 + dy * step / 5, 0))
        send(MotionEvent.ACTION_DOWN, 0)
        for (step in 1..5) send(MotionEvent.ACTION_MOVE, step)
        send(MotionEvent.ACTION_UP, 5)
    }

    @Test
    fun choosingAShopMakesItTheHomeShop() {
        locate("45.781", "126.621")
        loginAs(shop)
        synchronized(shop.state()) {
            // A cart line of 3 units is placed at shop 02010101, so after switching to that shop
            // the navigation badge must show 3.
            shop.state().cart["C1"] = State.CartLine().apply { shoppingCartId = "C1"; userId = "U0001"; shopId = "02010101"; commodityId = "P1002"; number = 3 }
        }
        val main = openMain()
        val home = main.findViewById<TextView>(R.id.tv_location)
        // The position set above is 0.14 km from 示例二店, so the home screen starts on that shop.
        idleUntil { home.text.toString() == "示例二店" }
        main.findViewById<View>(R.id.ll_select_shop).performClick()
        val a = Robolectric.buildActivity(SelectShopActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idleUntil { listed(a) == listOf("示例二店 0.14", "示例门店 5.76") }
        assertEquals("示例市", a.findViewById<TextView>(R.id.tv_current_city).text.toString())

        // 换城市：城市页列出开通的城市，当前城市打勾，选中后按新城市查门店
        a.findViewById<View>(R.id.tv_current_city).performClick()
        val pick = shadowOf(a).nextStartedActivityForResult
        // The city page is started for a result with request code 1. Robolectric does not pass
        // results between activities built by hand, so `receiveResult` below hands back the city
        // page's result code and intent.
        assertEquals(1, pick.requestCode)
        val city = Robolectric.buildActivity(SelectCityActivity::class.java, pick.intent).setup().get()
        val cities = city.findViewById<RecyclerView>(R.id.rc_city)
        idleUntil { cities.adapter!!.itemCount == 2 }
        assertEquals(listOf("示例市", "样板市"), (0..1).map { cities.row(it).text(R.id.tv_address) })
        // Only the row of the current city shows the check mark.
        assertEquals(View.VISIBLE, cities.row(0).findViewById<View>(R.id.iv_select).visibility)
        cities.row(1).performClick()
        assertTrue(city.isFinishing)
        shadowOf(a).receiveResult(pick.intent, shadowOf(city).resultCode, shadowOf(city).resultIntent)
        idleUntil { listed(a) == listOf("样板门店 272.73") }
        val row = a.findViewById<RecyclerView>(R.id.rc_shop).row(0)
        assertEquals("距离您 272.73km", row.text(R.id.tv_distance))
        assertEquals("样板市新城区太平路18号", row.text(R.id.tv_address))

        // 点门店并确认：回到首页，首页换成该店，购物车数是该店的
        row.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertTrue(a.isFinishing)
        idleUntil { home.text.toString() == "样板门店" }
        // The chosen shop's id becomes the global shop id, and it matches the cart line placed at
        // the start.
        assertEquals("02010101", ShopInfoManager.shopId)
        val menu = main.findViewById<BottomNavigationView>(R.id.nav_view).getChildAt(0) as ViewGroup
        // Child 2 of the menu is the cart item, and its third child is the badge TextView when
        // there is one. The safe cast gives null until the badge appears.
        idleUntil { ((menu.getChildAt(2) as ViewGroup).getChildAt(2) as? TextView)?.text?.toString() == "3" }
    }

    @Test
    fun shopListIsOrderedByDistanceAndNarrowedByName() {
        locate("45.762", "126.6472") // 两店之间，略近示例门店
        val a = open(SelectShopActivity::class.java)
        // The position is almost between the two shops, so their order depends on a 0.08 km
        // difference.
        idleUntil { listed(a) == listOf("示例门店 2.83", "示例二店 2.91") }
        // 拖动地图：镜头中心往西北移，列表按新中心重排
        drag(a.findViewById(R.id.mapview), 300f, 300f)
        // After the drag both distances change and the order flips, which shows the list is
        // recomputed from the new camera centre.
        idleUntil { listed(a) == listOf("示例二店 2.80", "示例门店 2.94") }
        // 按名称搜
        val search = a.findViewById<EditText>(R.id.et_search)
        search.setText("门店")
        // The search runs on the IME search action, not on a text change.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil { listed(a) == listOf("示例门店 2.94") }
        // 重新定位：按新位置（名称条件已用过）
        locate("45.781", "126.621")
        a.findViewById<View>(R.id.iv_reLocation).performClick()
        // The name filter no longer applies after relocating, so both shops come back in distance
        // order.
        idleUntil { listed(a) == listOf("示例二店 0.14", "示例门店 5.76") }
        val rows = a.findViewById<RecyclerView>(R.id.rc_shop)
        // Keeps the row view of the first shop so it can be tapped after the list has been
        // emptied.
        val stale = rows.row(0)
        assertEquals("距离您 0.14km", stale.text(R.id.tv_distance))
        // 按名称搜不到门店：旧行不再显示，点它也不出错
        search.setText("无此店")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntilAnswered()
        rows.lay()
        // After the empty answer, a fresh layout pass leaves no child rows.
        assertEquals(0, rows.childCount)
        stale.performClick()
        // Tapping the detached row does not throw and does not bring any data back.
        assertEquals(listOf<String>(), listed(a))
    }
}
