/*
 * Covers app start: the splash guide and its stored `isNotFirst` flag, and the home shop chosen
 * from a location read from `location.*` system properties. It also checks the bottom tabs, with
 * orders gated by login, refused permissions, and a push unbind that gets no answer. `homeShop`
 * waits until the home page shows a real shop name and returns the name with its score. The
 * properties are cleared after each test.
 */
package com.company.xiaojiuwo.ui.main

import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.event.LocalEvent
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.idleUntilAnswered
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.openMain
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.category.CategoryFragment
import com.company.xiaojiuwo.ui.home.ui.HomeFragment
import com.company.xiaojiuwo.ui.logandregister.LoginActivity
import com.company.xiaojiuwo.ui.mine.ui.MineFragment
import com.company.xiaojiuwo.ui.ordercenter.OrderCenterFragment
import com.company.xiaojiuwo.ui.shoppingcar.ShoppingCarFragment
import com.company.xiaojiuwo.ui.splash.SplashActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartUpTest {
    private val shop = startShop()

    /**
     * The system properties are JVM-wide, so they are cleared to keep them from leaking into the
     * next test.
     */
    @After fun stop() {
        shop.stop()
        listOf("location.city", "location.lat", "location.lng").forEach { System.clearProperty(it) }
    }

    private fun homeShop(main: MainActivity): String {
        val name = main.findViewById<TextView>(R.id.tv_location)
        // Both the `选择门店` placeholder and empty text mean no shop has been chosen yet.
        idleUntil { name.text.toString() != "选择门店" && name.text.isNotEmpty() }
        // Name and score joined by a space, e.g. `示例门店 5.0`.
        return name.text.toString() + " " + main.findViewById<TextView>(R.id.tv_shop_score).text
    }

    @Test
    fun firstLaunchShowsTheGuideOnce() {
        val splash = open(SplashActivity::class.java)
        val pager = splash.findViewById<ViewPager2>(R.id.vp_splash)
        // Three guide pages; the go button stays hidden until the last one (index 2).
        assertEquals(3, pager.adapter!!.itemCount)
        val go = splash.findViewById<View>(R.id.tv_go)
        assertEquals(View.GONE, go.visibility)
        pager.currentItem = 2
        idleUntil { go.visibility == View.VISIBLE }
        assertEquals("生活优选，应有尽有", splash.findViewById<TextView>(R.id.tv_desc).text.toString())
        go.performClick()
        // The go tap stores the flag, which makes the next launch finish at once and start the
        // main page.
        assertTrue(SPUtils.getInstance().getBoolean("isNotFirst"))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        // 下次启动直接进入首页
        val again = open(SplashActivity::class.java)
        assertTrue(again.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun skipPassesTheGuideToo() {
        val splash = open(SplashActivity::class.java)
        splash.findViewById<View>(R.id.tv_jump).performClick()
        assertTrue(SPUtils.getInstance().getBoolean("isNotFirst"))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun locationInAnOpenCityGivesItsNearestShop() {
        // A located fix in an open city picks its nearest shop, `示例二店` with score 4.8.
        System.setProperty("location.city", "示例市")
        System.setProperty("location.lat", "45.781")
        System.setProperty("location.lng", "126.621")
        assertEquals("示例二店 4.8", homeShop(openMain()))
    }

    @Test
    fun noFixOrClosedCityGivesTheFallbackShop() {
        // With no location set, and again for a closed city, the fallback shop is chosen.
        assertEquals("示例门店 5.0", homeShop(openMain()))
        System.setProperty("location.city", "远山市")
        assertEquals("示例门店 5.0", homeShop(openMain()))
    }

    @Test
    fun eachTabOpensItsFragmentAndOrdersNeedLogin() {
        val main = openMain()
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        // Exactly one visible fragment in the container; `single` throws if there are none or
        // several.
        fun shown() = main.supportFragmentManager.fragments.single { it.isVisible && it.id == R.id.ff_container }.javaClass
        idleUntil { shown() == HomeFragment::class.java }
        // Logged out, the orders tab starts login and the home fragment stays.
        nav.selectedItemId = R.id.navigation_find
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals(HomeFragment::class.java, shown())
        for ((item, fragment) in listOf(
            R.id.navigation_category to CategoryFragment::class.java,
            R.id.navigation_shoppingCar to ShoppingCarFragment::class.java,
            R.id.navigation_mine to MineFragment::class.java,
        )) {
            nav.selectedItemId = item
            idleUntil { shown() == fragment }
        }
        // After login the same tab shows the order center.
        loginAs(shop)
        nav.selectedItemId = R.id.navigation_find
        idleUntil { shown() == OrderCenterFragment::class.java }
        assertFalse(main.isFinishing)
    }

    /** 权限被永久拒绝（或系统整体拒绝）时不再反复请求，定位照常开始：回退门店 */
    @Test
    fun refusedPermissionsAreNotAskedAgain() {
        val main = open(MainActivity::class.java)
        val ask = shadowOf(main).lastRequestedPermission
        // `-1` is `PERMISSION_DENIED`, so every requested permission is refused.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, IntArray(ask.requestedPermissions.size) { -1 })
        // The same request object means no new request was made after the refusal.
        assertSame(ask, shadowOf(main).lastRequestedPermission)
        // Location still goes ahead without permission and ends at the fallback shop.
        assertEquals("示例门店 5.0", homeShop(main))
    }

    @Test
    fun pushUnbindWithoutAnAnswer() {
        loginAs(shop)
        val main = openMain()
        // With the server stopped, the unbind request gets no answer; the main page must still
        // stay open.
        shop.stop()
        EventBus.getDefault().postSticky(LocalEvent<Any>(LocalEvent.unpush_event)) // 版本强制退出登录时发出
        idleUntilAnswered()
        assertFalse(main.isFinishing)
    }
}
