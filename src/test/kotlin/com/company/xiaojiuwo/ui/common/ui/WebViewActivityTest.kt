/*
 * Opens WebViewActivity through RouterManager or a direct intent and checks its title, loaded URL
 * and mixed-content setting. It then calls JS bridge handlers by name through webview.dispatch and
 * checks their effects. The local page helper dispatches one handler and reports the next started
 * activity as its class name plus sorted extras, or null. Effects checked include the share button
 * and share payload, page jumps, a screenshot-based cover, a poster saved to the gallery, and
 * returning home. The second test checks that coming back to the activity leaves the last loaded
 * URL unchanged.
 */
package com.company.xiaojiuwo.ui.common.ui

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.TextView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.coupon.MyCouponListActivity
import com.company.xiaojiuwo.ui.find.FindActiveListActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.company.xiaojiuwo.ui.vip.ui.VipActivity
import com.umeng.socialize.ShareAction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.Base64
import javax.imageio.ImageIO

/** 应用内网页：按给的地址加载、显示标题；网页经 JS 桥调用的各处理在应用里生效 */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    private val shop = startShop()

    @After fun stop() = shop.stop()

    /**
     * Encodes a blank w×w PNG as Base64, so the poster handler gets a real image. With w = 24 the
     * decoded bitmap must be 24 pixels wide.
     */
    private fun png(w: Int): String = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(w, w, BufferedImage.TYPE_INT_RGB), "png", it) }
        .let { Base64.getEncoder().encodeToString(it.toByteArray()) }

    /** 让主线程画一帧（布局后视图才有大小） */
    private fun frame() = shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    @Test
    fun aPageLoadsWithItsTitleAndItsBridgeCallsReachTheApp() {
        loginAs(shop)
        // 活动链接（首页格子、通知、网页）经 RouterManager 打开网页
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        RouterManager.routerByConfig(host, """{"name":"WebViewActivity","type":"activity","id":"A7"}""")
        val web = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("活动", web.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(shop.baseUrl() + "h5/activity.html?id=A7&userId=U0001", shadowOf(web.webview).lastLoadedUrl)
        // MIXED_CONTENT_NEVER_ALLOW means a secure page will not load insecure sub-resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.webview.settings.mixedContentMode)
        frame()
        fun page(handler: String, data: String): String? {
            web.webview.dispatch(handler, data, null)
            // Each call takes one started intent off the shadow, so null means this handler
            // started nothing.
            return shadowOf(web).nextStartedActivity?.let { it.component!!.className + " " + it.extras?.keySet()?.sorted()?.associateWith { k -> it.extras!!.get(k) } }
        }

        // 网页给出分享内容后出现分享按钮
        assertEquals(View.GONE, web.findViewById<View>(R.id.iv_right).visibility)
        // returnApp with a full URL as page carries the share data. Afterwards the share button
        // can be clicked.
        page("returnApp", """{"page":"${shop.baseUrl()}h5/lottery.html","title":"幸运抽奖","desc":"来抽奖","pic":"http://img.example/l.png"}""")
        web.findViewById<View>(R.id.iv_right).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.wx_friend).performClick()
        // The share must carry the page's url, title, desc and pic unchanged.
        assertEquals("${shop.baseUrl()}h5/lottery.html|幸运抽奖|来抽奖|http://img.example/l.png",
            ShareAction.last.web.let { "${it.url}|${it.title}|${it.description}|${it.thumb.url}" })

        assertEquals("${ProductDetailActivity::class.java.name} {commodityId=P1003}", page("returnApp", """{"page":"goods","id":"P1003"}"""))
        assertEquals("${FindActiveListActivity::class.java.name} {activityId=A_find1}", page("goApp", """{"name":"FindActiveListActivity","type":"","id":"A_find1"}"""))
        // goPlus and goCoupon take no data. The "null" text means VipActivity's intent carried no
        // extras.
        assertEquals("${VipActivity::class.java.name} null", page("goPlus", ""))
        assertEquals("${MyCouponListActivity::class.java.name} {selectPosition=1}", page("goCoupon", ""))
        // 小程序封面取网页的截图；Robolectric 的 WebView 不量尺寸，按它所在的 fl 摆放
        web.findViewById<View>(R.id.fl).let { web.webview.right = it.width; web.webview.bottom = it.height }
        assertEquals(null, page("shareLuckDraw", """{"page":"pages/luck/index","title":"幸运抽奖"}"""))

        // 海报：解出图片放进保存框，点保存存入相册
        assertEquals(null, page("poster", """{"codeUrl":"data:image/png;base64,${png(24)}"}"""))
        // The poster handler shows a dialog. The frame that follows lets it lay out before its
        // image is read.
        val save = ShadowDialog.getLatestDialog()
        frame()
        assertEquals(24, (save.findViewById<ImageView>(R.id.iv_code).drawable as BitmapDrawable).bitmap.width)
        // 相册（MediaStore）收下的第一张图
        val gallery = ByteArrayOutputStream()
        // Robolectric's content resolver needs an output stream registered for the first gallery
        // item's URI. Saving then writes the image into gallery.
        shadowOf(web.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), gallery)
        save.findViewById<View>(R.id.tv_image_save).performClick()
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast())
        assertTrue(gallery.size() > 0)

        // returnApp to "home" opens MainActivity and finishes the web page. After the looper is
        // idled, JumpHomeManager.jumpTo reads 0.
        assertEquals("${MainActivity::class.java.name} null", page("returnApp", """{"page":"home"}"""))
        assertTrue(web.isFinishing)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(0, JumpHomeManager.jumpTo.value)
    }

    /** 从网页打开的商品页回来：网页停在用户所到之处，不重新加载 */
    @Test
    fun returningToThePageKeepsWhereTheUserWas() {
        // The page is built directly from an intent carrying the title and url extras.
        val c = Robolectric.buildActivity(WebViewActivity::class.java, Intent().putExtra("title", "活动").putExtra("url", shop.baseUrl() + "h5/activity.html?id=A7")).setup()
        val next = shop.baseUrl() + "h5/activity.html?id=A8"
        c.get().webview.loadUrl(next) // 点了网页里的链接
        c.get().webview.dispatch("returnApp", """{"page":"goods","id":"P1003"}""", null)
        // The full pause, stop, restart and resume cycle must not load the page again, so
        // lastLoadedUrl stays at the in-page link.
        c.pause().stop().restart().resume()
        assertEquals(next, shadowOf(c.get().webview).lastLoadedUrl)
    }
}
