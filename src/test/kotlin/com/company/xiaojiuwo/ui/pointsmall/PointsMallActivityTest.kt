/*
 * Opens PointsMallActivity as a logged-in user after the server's credit commodities are replaced
 * by an empty JsonArray. It checks that the loading dialog is already closed once `open` returns.
 */
package com.company.xiaojiuwo.ui.pointsmall

import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.startShop
import com.google.gson.JsonArray
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** 原生积分商城（已由 H5 代替）：没有积分商品时加载框也关闭 */
@RunWith(RobolectricTestRunner::class)
class PointsMallActivityTest {
    private val shop = startShop()

    @After fun stop() = shop.stop()

    @Suppress("DEPRECATION")
    @Test
    fun noCreditGoodsStillClosesTheLoading() {
        synchronized(shop.state()) { shop.state().creditCommodities = JsonArray() }
        loginAs(shop)
        assertFalse(open(PointsMallActivity::class.java).dialog.isShowing)
    }
}
