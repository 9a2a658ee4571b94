/*
 * Checks the settings page, reached from the Mine tab. The test confirms that push is bound to the
 * logged-in user. It then writes a file into the cache and checks the shown size, clears the
 * cache, opens the address list, and logs out through a confirm dialog. Logging out must clear the
 * login, unbind the push device on the server, and leave the Mine tab in its logged-out layout.
 * The test reads app state from the UI, `UserInfoManager` and the server's `devices` map.
 */
package com.company.xiaojiuwo.ui.setting

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.openMine
import com.company.xiaojiuwo.reshowMine
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.tapMineItem
import com.company.xiaojiuwo.ui.address.AddressListActivity
import com.company.xiaojiuwo.ui.setting.ui.SettingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    private val shop = startShop()

    @After fun stop() = shop.stop()

    @Test
    fun settingsShowVersionClearTheCacheAndLogOutUnbindingPush() {
        loginAs(shop)
        val mine = openMine()
        val main = mine.requireActivity()
        // 启动时推送设备绑定到已登录的用户
        val device = PushServiceFactory.getCloudPushService().deviceId
        // The device id comes from the push SDK, and the server maps it to the user once binding
        // has finished.
        idleUntil { shop.state().devices[device] == "U0001" }
        // Writing 4096 bytes into the cache directory makes sure the shown cache size is not 0M
        // before the clear.
        File(main.cacheDir, "img.tmp").writeBytes(ByteArray(4096))
        tapMineItem(mine, "设置")
        val a = Robolectric.buildActivity(SettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        fun text(id: Int) = a.findViewById<TextView>(id).text.toString()
        assertEquals("1.2.7", text(R.id.version_code))
        assertNotEquals("0M", text(R.id.tv_size))
        a.findViewById<View>(R.id.tv_clear).performClick()
        idleUntil { text(R.id.tv_size) == "0M" }
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast())
        // Clearing removes the file itself, not just the size text.
        assertFalse(File(main.cacheDir, "img.tmp").exists())
        a.findViewById<View>(R.id.tv_location).performClick()
        assertEquals(AddressListActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        a.findViewById<View>(R.id.tv_logout).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("退出登录？", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        // Each wait pass moves the main looper forward 100 ms, so a delayed finish can run. The
        // loop ends once the page is finishing.
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); a.isFinishing }
        assertFalse(UserInfoManager.isLogin())
        // Logging out unbinds the device, which leaves an empty string against it instead of
        // removing the entry.
        assertEquals("", shop.state().devices[device])
        // 回到「我的」：未登录
        reshowMine(mine)
        assertEquals(View.VISIBLE, mine.requireView().findViewById<View>(R.id.tv_no_login).visibility)
        // The asset block is accepted as either GONE or INVISIBLE.
        assertTrue(mine.requireView().findViewById<View>(R.id.ll_asset_info).visibility != View.VISIBLE)
    }
}
