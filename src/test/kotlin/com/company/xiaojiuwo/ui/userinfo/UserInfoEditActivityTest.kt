/*
 * Robolectric tests that drive the profile edit screen against the shop from startShop, then read
 * that shop's user record to check what the screen sent. The first test goes from the Mine
 * fragment into the editor. It fills in gender, a birthday in the current month, a hobby tag,
 * email and signature, and confirms. It then checks the stored user, the birthday hint back on
 * Mine, and, on a second opening, that the saved values show and the birthday can no longer be
 * changed. The second test calls startShop().stop() before opening the editor and only requires
 * the loading dialog to close.
 */
package com.company.xiaojiuwo.ui.userinfo

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.openMine
import com.company.xiaojiuwo.reshowMine
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.userinfo.ui.UserInfoEditActivity
import com.company.xiaojiuwo.views.flow.TagFlowLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class UserInfoEditActivityTest {
    private val shop = startShop()

    @After fun stop() = shop.stop()

    /**
     * Waits for the hobby layout to hold five tags and the loading dialog to be hidden, so callers
     * can index tags and click controls only after the initial loads.
     */
    private fun UserInfoEditActivity.loaded(): TagFlowLayout {
        val tags = findViewById<TagFlowLayout>(R.id.tag)
        idleUntil { tags.childCount == 5 && !dialog.isShowing }
        return tags
    }

    @Test
    fun profileEditReachesTheServerAndMineShowsTheBirthdayGift() {
        val u = shop.state().users["U0001"]!!
        // Makes U0001 a member with an end date far ahead. This is done under the state lock
        // because the same object is read by the shop, and the later birthday-hint check depends
        // on it.
        synchronized(shop.state()) { u.vipState = "1"; u.vipEndDate = "2099-12-31" }
        loginAs(shop)
        val mine = openMine()
        val hint = mine.requireView().findViewById<View>(R.id.rl_vip_birthday_hint)
        mine.requireView().findViewById<View>(R.id.iv_user_head).performClick()
        val a = Robolectric.buildActivity(UserInfoEditActivity::class.java, shadowOf(mine.requireActivity()).nextStartedActivity).setup().get()
        val tags = a.loaded()
        assertEquals(View.GONE, hint.visibility)
        a.findViewById<View>(R.id.rb_woman).performClick()
        a.findViewById<View>(R.id.tv_birthday).performClick()
        // The birthday lands in the current month so the hint on Mine can appear after saving.
        // Calendar.MONTH is zero-based: in June it gives 5 here, and month + 1 gives "06" in the
        // assertion below.
        val month = Calendar.getInstance().get(Calendar.MONTH)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(1990, month, 1) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { a.findViewById<TextView>(R.id.tv_birthday).text.startsWith("1990-") }
        tags.getChildAt(1).performClick()
        a.findViewById<EditText>(R.id.et_email).setText("wang@example.com")
        a.findViewById<EditText>(R.id.et_signature).setText("爱喝精酿")
        a.findViewById<View>(R.id.tv_confirm).performClick()
        idleUntil { a.isFinishing }
        assertEquals("资料提交成功", ShadowToast.getTextOfLatestToast())
        // Picking rb_woman is expected to be stored as gender "0".
        assertEquals("0", u.gender)
        assertEquals(String.format("1990-%02d-01", month + 1), u.birthday.substring(0, 10))
        // The tag at index 1 is expected to be stored as the single hobby 美食.
        assertEquals(listOf("美食"), u.hobby)
        assertEquals("wang@example.com", u.mail)
        assertEquals("爱喝精酿", u.info)
        // 回到「我的」：会员在生日当月可领生日券
        reshowMine(mine)
        idleUntil { hint.visibility == View.VISIBLE }
        // 再打开资料：显示已存的资料，生日不能再改
        val again = open(UserInfoEditActivity::class.java)
        val tags2 = again.loaded()
        // The saved birthday string is shown unchanged in the reopened editor.
        assertEquals(u.birthday, again.findViewById<TextView>(R.id.tv_birthday).text.toString())
        assertTrue(tags2.getChildAt(1).isSelected)
        assertEquals("爱喝精酿", again.findViewById<EditText>(R.id.et_signature).text.toString())
        // Once a birthday is saved, tapping the field must open no new dialog, so the latest
        // dialog stays the very same object.
        val before = ShadowDialog.getLatestDialog()
        again.findViewById<View>(R.id.tv_birthday).performClick()
        assertSame(before, ShadowDialog.getLatestDialog())
    }

    @Test
    fun failedHobbyListClosesTheLoadingDialog() {
        loginAs(shop)
        startShop().stop()
        val a = open(UserInfoEditActivity::class.java)
        // Passes only when the loading dialog is hidden even though the hobby list could not be
        // loaded.
        idleUntil { !a.dialog.isShowing }
    }
}
