package com.company.xiaojiuwo.ui.dialog

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.ShoppingCarAdapter
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.main.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shopserver.State

/** 购物车行上点数量：输入框只交出 1..库存 的整数，购物车页把它作为该行的新数量发给服务端 */
@RunWith(RobolectricTestRunner::class)
class ShoppingCarProductCountEditDialogTest {
    private val shop = startShop()

    @After fun stop() = shop.stop()

    private fun line(commodityId: String, number: Int) = State.CartLine().apply {
        shoppingCartId = "C$commodityId"; userId = "U0001"; shopId = "01010102"; this.commodityId = commodityId; this.number = number
    }.also { shop.state().cart[it.shoppingCartId] = it }

    @Test
    fun typedCountMustBeBetweenOneAndTheRowsStock() {
        loginAs(shop)
        val rows = listOf(line("P1012", 2), line("P1003", 1), line("P1006", 1)) // 本店库存 20、30、0
        val a = open(MainActivity::class.java)
        a.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_shoppingCar
        idleUntil { (a.findViewById<RecyclerView>(R.id.rc_shopping_car)?.adapter as ShoppingCarAdapter?)?.data?.size == 3 }
        val rv = a.findViewById<RecyclerView>(R.id.rc_shopping_car)
        val adapter = rv.adapter as ShoppingCarAdapter

        /** 点某商品那一行的数量，返回弹出的输入框 */
        fun edit(commodityId: String): Dialog {
            val pos = adapter.data.indexOfFirst { it.commodityId == commodityId }
            rv.measure(0, 0); rv.layout(0, 0, 1000, 4000)
            rv.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(R.id.tv_num).performClick()
            return ShadowDialog.getLatestDialog().also {
                assertEquals(adapter.data[pos].commodityName, it.findViewById<TextView>(R.id.tv_name).text.toString())
                assertEquals(adapter.data[pos].commodityNumber, it.findViewById<EditText>(R.id.et_count).text.toString())
            }
        }
        fun Dialog.confirm(count: String) {
            findViewById<EditText>(R.id.et_count).setText(count)
            findViewById<View>(R.id.tv_confirm).performClick()
        }

        val d = edit("P1003")
        for ((typed, toast) in listOf("abc" to "数量输入错误", "0" to "至少购买一个", "31" to "库存不足")) {
            d.confirm(typed)
            assertTrue("$typed refused", d.isShowing)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
        d.confirm("30")
        assertFalse(d.isShowing)
        idleUntil { rows[1].number == 30 }

        edit("P1012").confirm("1")
        idleUntil { rows[0].number == 1 }

        val none = edit("P1006")
        none.confirm("1")
        assertTrue(none.isShowing)
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(1, 30, 1), rows.map { it.number })
    }
}
