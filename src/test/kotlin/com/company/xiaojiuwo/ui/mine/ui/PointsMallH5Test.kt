/*
 * Goes from the main screen to the loaded points mall page: log in, wait for the shop id, switch
 * the bottom navigation to Mine, tap the points mall entry, then open WebViewActivity with the
 * started intent's extras and check that its WebView loaded the same url.
 */
package com.company.xiaojiuwo.ui.mine.ui

import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.openMain
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.common.ui.WebViewActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** 「我的」积分商城：H5 页，带门店与用户 */
@RunWith(RobolectricTestRunner::class)
class PointsMallH5Test {
    private val shop = startShop()

    @After fun stop() = shop.stop()

    @Test
    fun mineOpensThePointsMallPageForThisUserAndShop() {
        loginAs(shop)
        val main = openMain()
        // The url carries the shop id, so the tap has to wait until ShopInfoManager has one.
        idleUntil { ShopInfoManager.shopId.isNotEmpty() }
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_mine
        // The Mine page is built only after the tab switch, so its entry view is waited for.
        idleUntil { main.findViewById<View>(R.id.ll_integral_store) != null }
        main.findViewById<View>(R.id.ll_integral_store).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component!!.className)
        val url = started.getStringExtra("url")!!
        // The server's base url plus the query; the nickname appears percent-encoded and the empty
        // avatar leaves avatarUrl= with no value.
        assertEquals(shop.baseUrl() + "h5/integral-mall.html?shopId=01010102&userId=U0001&avatarUrl=&nickname=%E9%85%92%E5%8F%8B%E5%B0%8F%E7%8E%8B", url)
        val page = open(WebViewActivity::class.java) { putExtras(started) }
        // The page holds its WebView as the first child of the fl frame.
        val web = page.findViewById<FrameLayout>(R.id.fl).getChildAt(0) as WebView
        assertEquals(url, shadowOf(web).lastLoadedUrl)
    }
}
