/*
 * Parses cart rows from JSON with Gson, the same way server replies arrive, and checks
 * ShoppingCarDataManager's price choice, totals and counts, and promotion parsing. The shown price
 * depends on the VIP status stored through UserInfoManager. The first test therefore saves "1"
 * midway and checks the same rows again.
 */
package com.company.xiaojiuwo.manager

import com.company.xiaojiuwo.entity.ShoppingCarListEntity
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** 购物车行按服务端答复的 JSON 解析，与页面拿到的相同 */
@RunWith(RobolectricTestRunner::class)
class ShoppingCarDataManagerTest {
    private fun row(json: String) = Gson().fromJson(json, ShoppingCarListEntity.Data.Commodity::class.java)

    @Test
    fun shownPriceIsLimitedThenVipThenRegular() {
        // Expected choices: a non-empty astrictPrice wins for everyone. Otherwise a VIP gets
        // proPrice and anyone else gets price. A VIP whose proPrice is "0.00" falls back to price.
        val vipRow = row("""{"price":"10.00","proPrice":"8.00","astrictPrice":""}""")
        val limited = row("""{"price":"10.00","proPrice":"8.00","astrictPrice":"6.00"}""")
        val noVipPrice = row("""{"price":"10.00","proPrice":"0.00","astrictPrice":""}""")
        assertEquals("10.00", ShoppingCarDataManager.getPrice(vipRow))
        assertEquals("6.00", ShoppingCarDataManager.getPrice(limited))
        UserInfoManager.saveUserVipStatus("1")
        assertEquals("8.00", ShoppingCarDataManager.getPrice(vipRow))
        assertEquals("6.00", ShoppingCarDataManager.getPrice(limited))
        assertEquals("10.00", ShoppingCarDataManager.getPrice(noVipPrice))
    }

    @Test
    fun selectedRowsGiveTotalAndPayButtonCount() {
        val gift = """{"commNum":"1","isUseNum":"3"}"""
        val soldOut = """{"commNum":"2","isUseNum":"-1"}"""
        // Worked total: 12.50 × 2 + 3.00 × 1 = 28.00. The product count 3 is the sum of
        // commodityNumber, 2 + 1. Only the first row reaches its buyAGiveBNum of 2, and of its two
        // entries only the one with isUseNum 3 is expected to count, which gives 1.
        val selected = listOf(
            row("""{"price":"12.50","commodityNumber":"2","buyAGiveBNum":"2","activityAbComms":[$gift,$soldOut]}"""),
            // 未买满 2 件，不赠
            row("""{"price":"3.00","commodityNumber":"1","buyAGiveBNum":"2","activityAbComms":[$gift]}""")
        )
        assertEquals(28f, ShoppingCarDataManager.getOrderTotalAmount(selected), 0.001f)
        assertEquals(3, ShoppingCarDataManager.getSelectProductCount(selected))
        assertEquals(1, ShoppingCarDataManager.getSelectGiveCount(selected))
    }

    @Test
    fun promotionInfoIsEmptyOrItsDetailsAreTheMapValues() {
        // An empty string yields null rather than an empty object.
        assertNull(ShoppingCarDataManager.promotionInfoConvert(""))
        val info = ShoppingCarDataManager.promotionInfoConvert(
            """{"promotionTotalPrice":"15.00","promotionDetailMap":{"A1":{"saleActivityType":"满减","promotionPrice":"10.00"},""" +
                """"A2":{"saleActivityType":"折扣","promotionPrice":"5.00"}}}"""
        )!!
        assertEquals("15.00", info.promotionTotalPrice)
        // Only the map values are kept, in the JSON order A1 then A2; the keys A1 and A2 are
        // dropped.
        assertEquals(listOf("满减" to "10.00", "折扣" to "5.00"),
            ShoppingCarDataManager.mapConvertList(info.promotionDetailMap).map { it.saleActivityType to it.promotionPrice })
    }
}
