/*
 * Drives the home page scan button under Robolectric and checks which page the scanned text opens.
 * `scan` clicks the button, reads the capture intent it started, builds `CaptureActivity` from
 * that intent with the scanned text, and hands its result back to the main activity. It then sums
 * up the next started activity as a short string. `main()` empties the queue of started activities
 * first, so each check sees only intents caused by the scan. The tests cover logged-out and
 * logged-in scans, a non-invite text, and the camera permission path.
 */
package com.company.xiaojiuwo.ui.home.ui

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.QRCodeInfoEntity
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.idleUntilAnswered
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.manager.HomeFramentShopInfoManager
import com.company.xiaojiuwo.openMain
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.utils.Base64Utils
import com.google.gson.Gson
import com.yzq.zxinglibrary.android.CaptureActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** 首页扫一扫：相机（替身）交回扫到的文字，首页按邀请码打开登录或会员页 */
@RunWith(RobolectricTestRunner::class)
class HomeScanTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own server, stopped
     * in `stop`.
     */
    private val shop = startShop()

    @After fun stop() = shop.stop()

    /** 邀请页写进二维码的内容（MyInventInfoActivity 的写法） */
    private fun invite(type: String, code19: String) =
        Gson().toJson(QRCodeInfoEntity(QRCodeInfoEntity.Data(type, code19, Base64Utils.encodeToString("01010102"))))

    /**
     * Waits for a visible `HomeFragment`, then drains every intent started during startup so later
     * reads of `nextStartedActivity` see only new ones.
     */
    private fun main(): MainActivity {
        val main = openMain()
        idleUntil { main.supportFragmentManager.fragments.any { it is HomeFragment && it.isVisible } }
        // `nextStartedActivity` removes one intent per call and returns null when none are left;
        // the empty loop body just keeps popping.
        while (shadowOf(main).nextStartedActivity != null) Unit
        return main
    }

    /** 点扫一扫，相机扫到 [text]，结果交回首页；返回首页随后打开的页面 */
    private fun scan(main: MainActivity, text: String): String? {
        // With the camera permission granted this click starts the capture screen directly; the
        // second test shows that a denied permission turns it into a request.
        main.findViewById<View>(R.id.ll_scan).performClick()
        val camera = shadowOf(main).nextStartedActivity
        assertEquals(CaptureActivity::class.java.name, camera.component!!.className)
        assertNotNull(camera.getSerializableExtra("zxingConfig"))
        // `cloneFilter` keeps action, component and data but drops extras, so the built activity
        // sees only the `scan.text` extra.
        val c = Robolectric.buildActivity(CaptureActivity::class.java, camera.cloneFilter().putExtra("scan.text", text)).create().get()
        // Feeds the capture activity's result code and intent to `main` as the answer to the
        // camera intent, as the system would once it finished.
        shadowOf(main).receiveResult(camera, shadowOf(c).resultCode, shadowOf(c).resultIntent)
        // Null when nothing opened; otherwise the simple class name and three extras, e.g.
        // `LoginActivity type=1,inviteCode=YQ0001,shopId=01010102`.
        return shadowOf(main).nextStartedActivity?.let { i ->
            i.component!!.shortClassName.substringAfterLast('.') + " " + listOf("type", "inviteCode", "shopId").joinToString(",") { "$it=${i.extras!!.get(it)}" }
        }
    }

    /**
     * Title of the most recently shown dialog; fails if no dialog was shown.
     */
    private fun dialog() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text.toString()

    @Test
    fun anInviteCodeOpensLoginOrTheVipPageWithTheInviter() {
        val main = main()
        // Logged out, a type 1 code opens login with the raw `code19` as invite code and `code91`
        // decoded back to the shop id.
        assertEquals("LoginActivity type=1,inviteCode=YQ0001,shopId=01010102", scan(main, invite("1", "YQ0001")))
        // Text that is not invite JSON opens nothing and shows the invalid-code dialog read on the
        // next line.
        assertEquals(null, scan(main, "https://example.com/not-an-invite"))
        assertEquals("当前码无效", dialog())

        loginAs(shop, "U0002")
        // Once logged in, a plain invite code is refused with a dialog instead of reopening login.
        assertEquals(null, scan(main, invite("1", "YQ0001")))
        assertEquals("当前用户已登录", dialog())
        // A type 2 code carries a Base64 `code19`; the VIP page receives it decoded (`U0001`) and
        // still with `type=1`.
        assertEquals("VipActivity type=1,inviteCode=U0001,shopId=01010102", scan(main, invite("2", Base64Utils.encodeToString("U0001"))))
    }

    @Test
    fun withoutTheCameraTheTapAsksAndTheGrantOpensTheScanner() {
        val main = main()
        // Switches the shop first, so the last check can tell whether the permission answer reset
        // the home shop.
        HomeFramentShopInfoManager.shopInfo.postValue(main.defaultAddress.copy(shopId = "02010101", shopName = "样板门店")) // 先换了门店
        idleUntilAnswered()
        val app = RuntimeEnvironment.getApplication()
        // With CAMERA denied, the click must request it instead of starting the scanner.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        main.findViewById<View>(R.id.ll_scan).performClick()
        val ask = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), ask.requestedPermissions.toList())
        // Robolectric records the permission request as a started activity; popping it here leaves
        // the scanner intent next in the queue.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).nextStartedActivity.action)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The test grants first and then delivers the answer itself, so a permission check inside
        // the handler sees it granted.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(CaptureActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // 相机权限不是首页的定位请求：门店不变
        idleUntilAnswered()
        // Still the shop posted above; the camera grant did not trigger the home page's
        // location-based shop choice.
        assertEquals("样板门店", main.findViewById<TextView>(R.id.tv_location).text.toString())
    }
}
