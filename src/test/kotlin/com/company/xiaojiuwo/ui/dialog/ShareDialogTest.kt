/*
 * Opens a product's detail screen and drives its share sheet. Cancelling must record no
 * ShareAction, while the WeChat friend entry must close the sheet and pass on the product title,
 * the share copy, the first detail image and the H5 detail link.
 */
package com.company.xiaojiuwo.ui.dialog

import android.view.View
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** 商品分享：分享框把标题、文案、图片与商品 H5 链接交给微信（友盟） */
@RunWith(RobolectricTestRunner::class)
class ShareDialogTest {
    /**
     * Each test gets its own shop server, which stop() shuts down after the test.
     */
    private val shop = startShop()

    @After fun stop() = shop.stop()

    @Test
    fun productShareHandsWeChatTheTitleTextImageAndLink() {
        val p = open(ProductDetailActivity::class.java) { putExtra("commodityId", "P1003") }
        // runCatching succeeds only once productInfo can be read, so sharing happens only after
        // the product has loaded.
        idleUntil { runCatching { p.productInfo }.isSuccess }
        // Clearing the last share first means the null check after cancel shows that the cancel
        // itself shared nothing.
        ShareAction.last = null
        p.findViewById<View>(R.id.iv_share).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        assertNull(ShareAction.last)

        p.findViewById<View>(R.id.iv_share).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.wx_friend).performClick()
        assertFalse(sheet.isShowing)
        val s = ShareAction.last
        assertEquals(SHARE_MEDIA.WEIXIN, s.platform)
        assertEquals("浓香白酒", s.web.title)
        assertEquals("我在示例酒馆【示例店铺】发现一款好喝的酒，我猜你一定也想尝一尝！", s.web.description)
        assertEquals("http://mall.example/img/p1003_d1.jpg", s.web.thumb.url)
        assertEquals(shop.baseUrl() + "h5/product-detail.html?commodityId=P1003", s.web.url)
    }
}
