/*
 * Seeds cart lines directly into the shop server's state, opens MainActivity's cart tab and works
 * each row's controls. The first test types into the count dialog: bad text, zero or more than the
 * stock keep the dialog open with a toast, and a valid count closes it and reaches the server. The
 * second test taps plus, minus and select at their stock limits, then select-all. Rows are found
 * by commodity id, and settle() waits until the server and the reloaded list agree before the next
 * step.
 */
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

/** 购物车行：数量输入框只交出 1..库存 的整数；行上加减、选中守住库存；点到的是所点那一行 */
@RunWith(RobolectricTestRunner::class)
class ShoppingCarProductCountEditDialogTest {
    private val shop = startShop()
    private lateinit var main: MainActivity
    private lateinit var rv: RecyclerView

    @After fun stop() = shop.stop()

    /** 本店（01010102）库存：P1012 20，P1003 30，P1006 0 */
    private fun line(commodityId: String, number: Int, selected: Boolean = true) = State.CartLine().apply {
        // The cart id is C plus the commodity id, which is the key settle() uses to look a row up
        // in the server cart.
        shoppingCartId = "C$commodityId"; userId = "U0001"; shopId = "01010102"; this.commodityId = commodityId
        this.number = number; isSelect = if (selected) "1" else "0"
    }.also { shop.state().cart[it.shoppingCartId] = it }

    /** 登录、打开主页切到购物车 tab，等 [n] 行到达 */
    private fun openCart(n: Int) {
        loginAs(shop)
        main = open(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_shoppingCar
        // Polls until the cart list and its adapter exist and hold n rows; the ?. calls cover the
        // time before the tab has inflated them.
        idleUntil { (main.findViewById<RecyclerView>(R.id.rc_shopping_car)?.adapter as ShoppingCarAdapter?)?.data?.size == n }
        rv = main.findViewById(R.id.rc_shopping_car)
    }

    private val adapter get() = rv.adapter as ShoppingCarAdapter

    /** 点某商品那一行里的 [id] */
    private fun tap(commodityId: String, id: Int) {
        val pos = adapter.data.indexOfFirst { it.commodityId == commodityId }
        // RecyclerView binds no view holders until it is measured and laid out; the 4000px tall
        // frame lets every seeded row bind, and otherwise the !! fails.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 4000)
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(id).performClick()
    }

    /** 等服务端改完、页面按新数据重载完 */
    private fun settle(done: () -> Boolean) = idleUntil { done() && adapter.data.all { r -> shop.state().cart["C${r.commodityId}"]!!.number.toString() == r.commodityNumber } }

    @Test
    fun typedCountMustBeBetweenOneAndTheRowsStock() {
        val rows = listOf(line("P1012", 2), line("P1003", 1), line("P1006", 1))
        openCart(3)

        fun edit(commodityId: String): Dialog {
            tap(commodityId, R.id.tv_num)
            val row = adapter.data.first { it.commodityId == commodityId }
            return ShadowDialog.getLatestDialog().also {
                assertEquals(row.commodityName, it.findViewById<TextView>(R.id.tv_name).text.toString())
                assertEquals(row.commodityNumber, it.findViewById<EditText>(R.id.et_count).text.toString())
            }
        }
        fun Dialog.confirm(count: String) {
            findViewById<EditText>(R.id.et_count).setText(count)
            findViewById<View>(R.id.tv_confirm).performClick()
        }

        val d = edit("P1003")
        // The bad inputs in turn are non-numeric text, a value below one, and 31 against P1003's
        // stock of 30.
        for ((typed, toast) in listOf("abc" to "数量输入错误", "0" to "至少购买一个", "31" to "库存不足")) {
            d.confirm(typed)
            assertTrue("$typed refused", d.isShowing)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
        d.confirm("30")
        assertFalse(d.isShowing)
        // rows[1] is the same object that was put in the server cart, so its number changes only
        // when the server applies the edit.
        settle { rows[1].number == 30 }

        edit("P1012").confirm("1")
        settle { rows[0].number == 1 }

        // P1006 has zero stock, so even a count of 1 is refused.
        val none = edit("P1006")
        none.confirm("1")
        assertTrue(none.isShowing)
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(1, 30, 1), rows.map { it.number })
    }

    @Test
    fun rowButtonsAndSelectAllKeepToStock() {
        // P1012 starts at its stock of 20 and the other two start at 1 and unselected, so plus,
        // minus and select on them each hit a limit.
        val (full, one, none) = listOf(line("P1012", 20), line("P1003", 1, false), line("P1006", 1, false))
        openCart(3)

        tap("P1012", R.id.tv_plus)
        assertEquals("您最多只能购买20产品", ShadowToast.getTextOfLatestToast())
        tap("P1003", R.id.tv_minus)
        assertEquals("购买数量最小为1", ShadowToast.getTextOfLatestToast())
        tap("P1006", R.id.iv_is_select)
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast())
        // This is the one accepted change: P1003 goes from 1 to 2, within its stock of 30.
        tap("P1003", R.id.tv_plus)
        settle { one.number == 2 }
        assertEquals(listOf(20, 2, 1), listOf(full, one, none).map { it.number })
        assertEquals("0", none.isSelect)

        // 部分选中时全选图标为未选，点它选中全部（无货的行服务端不选）
        main.findViewById<View>(R.id.rl_select_all).performClick()
        // Select-all goes through the server, so the wait is on P1003's flag; P1006 stays 0
        // because it has no stock.
        idleUntil { one.isSelect == "1" }
        assertEquals(listOf("1", "1", "0"), listOf(full, one, none).map { it.isSelect })
    }
}
