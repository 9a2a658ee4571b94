/*
 * Launches MainActivity three times on one shop server and picks dialogs out of Robolectric's
 * shown list by a view they contain: bt_ok marks the agreement dialog and banner marks the home
 * popup. Refusing closes the dialog and leaves the user_agreement flag false, so the next launch
 * asks again. Agreeing stores the flag, so the third launch shows no agreement dialog. The home
 * popup appears after either answer.
 */
package com.company.xiaojiuwo.ui.dialog

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.grantAppPermissions
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.utils.SPUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** 首次打开首页先弹用户协议：同意才记下，之后首页弹窗跟上；拒绝不记，下次还问 */
@RunWith(RobolectricTestRunner::class)
class UserAgreementDialogTest {
    private val shop = startShop()

    @After fun stop() = shop.stop()

    private fun shown(id: Int) = ShadowDialog.getShownDialogs().filter { it.findViewById<View>(id) != null }
    private fun consent() = SPUtils.getInstance().getBoolean("user_agreement", false)

    /** 打开主页，等首页显示门店；返回这次弹出的协议框（没有则为 null） */
    private fun launch(): Dialog? {
        // getShownDialogs keeps the dialogs from earlier launches, so the ones counted before this
        // launch are dropped. singleOrNull then gives this launch's dialog, or null when there is
        // not exactly one new dialog.
        val before = shown(R.id.bt_ok).size
        grantAppPermissions()
        val main = open(MainActivity::class.java)
        idleUntil { main.findViewById<TextView>(R.id.tv_location).text.toString() == "示例门店" }
        return shown(R.id.bt_ok).drop(before).singleOrNull()
    }

    @Test
    fun onlyAgreeingStoresConsentAndTheHomePopupFollows() {
        val refused = launch()!!
        assertEquals("服务协议和隐私政策", refused.findViewById<TextView>(R.id.tv_title).text.toString())
        refused.findViewById<View>(R.id.bt_cancel).performClick()
        assertFalse(refused.isShowing)
        assertFalse(consent())
        idleUntil { shown(R.id.banner).size == 1 } // 两个按钮之后首页弹窗都照常

        val agreed = launch()!!
        agreed.findViewById<View>(R.id.bt_ok).performClick()
        assertTrue(consent())
        idleUntil { shown(R.id.banner).size == 2 }

        assertEquals(null, launch())
    }
}
