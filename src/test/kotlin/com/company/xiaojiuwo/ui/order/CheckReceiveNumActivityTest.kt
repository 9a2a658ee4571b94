/*
 * Opens the pickup code page for orders of P1009 and checks what it shows. code() opens the page
 * with the order id and waits until its loading dialog has closed. In the paid case the QR bitmap
 * is decoded with ZXing and must read back the order id, and the link goes to that order's detail;
 * in the unpaid case the image is absent and the address empty.
 */
package com.company.xiaojiuwo.ui.order

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.placeOrder
import com.company.xiaojiuwo.startShop
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** 取货码：已付款的自提订单显示订单号的二维码与门店地址；未付款的没有取货码 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CheckReceiveNumActivityTest {
    private val shop = startShop()

    @After fun stop() = shop.stop()

    private fun code(orderId: String) = open(CheckReceiveNumActivity::class.java) { putExtra("orderId", orderId) }
        .also { a -> idleUntil { !a.dialog.isShowing } }

    @Test
    fun paidPickupOrderShowsItsCodeAndShop() {
        loginAs(shop)
        val id = placeOrder(shop, "P1009")
        // Setting the server order to state 2 is what makes it the paid case.
        synchronized(shop.state()) { shop.state().orders[id]!!.state = "2" }
        val a = code(id)
        assertEquals(id, a.findViewById<TextView>(R.id.tv_num).text.toString())
        // The address shown is the pickup shop's.
        assertEquals("示例市中心区示例大街1号", a.findViewById<TextView>(R.id.tv_address).text.toString())
        // The class runs in native graphics mode, so the bitmap holds real pixels that can be
        // decoded.
        val bmp = (a.findViewById<ImageView>(R.id.iv_code).drawable as BitmapDrawable).bitmap
        // Copies all width × height pixels into one array, row by row.
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        // The decoded QR text must equal the order id itself.
        assertEquals(id, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px)))).text)

        a.findViewById<TextView>(R.id.tv_check_order).performClick()
        val next = shadowOf(a).nextStartedActivity
        // The link opens OrderDetailActivity for the same order id.
        assertEquals(OrderDetailActivity::class.java.name, next.component!!.className)
        assertEquals(id, next.getStringExtra("orderId"))
    }

    @Test
    fun unpaidOrderHasNoCode() {
        loginAs(shop)
        val a = code(placeOrder(shop, "P1009"))
        // Unpaid: no code image is set, and the address stays empty too.
        assertNull(a.findViewById<ImageView>(R.id.iv_code).drawable)
        assertEquals("", a.findViewById<TextView>(R.id.tv_address).text.toString())
    }
}
