/*
 * Opens the pickup shop list for gift card order O1 with a location given through system
 * properties, lays the list out and taps the call button on the second row. The dial intent must
 * carry that row's phone number. stop() clears the properties so they do not carry into other
 * tests.
 */
package com.company.xiaojiuwo.ui.mygiftcard

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.startShop
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** 礼品卡提货门店列表：点某行的「拨打」拨的是那一行门店的电话 */
@RunWith(RobolectricTestRunner::class)
class MyGiftCardCodeActivityTest {
    private val shop = startShop()

    @After fun stop() {
        listOf("location.city", "location.lat", "location.lng").forEach { System.clearProperty(it) }
        shop.stop()
    }

    @Test
    fun callDialsTheTappedShop() {
        System.setProperty("location.city", "示例市")
        System.setProperty("location.lat", "45.75")
        System.setProperty("location.lng", "126.65")
        loginAs(shop)
        val a = open(MyGiftCardCodeActivity::class.java) { putExtra("orderId", "O1") }
        // At least two rows are needed, so that position 1 is a different shop from the first.
        idleUntil { a.adapter.data.size >= 2 }
        val rv = a.findViewById<RecyclerView>(R.id.rc_address_list)
        // A measure and layout pass in a 1000×4000 box binds the rows, so
        // findViewHolderForAdapterPosition returns a holder instead of null.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 4000)
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tv_call).performClick()
        val dial = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dial uri is "tel:" followed by the phone of row 1, the row that was tapped.
        assertEquals("tel:" + a.adapter.data[1].tel, dial.data.toString())
    }
}
