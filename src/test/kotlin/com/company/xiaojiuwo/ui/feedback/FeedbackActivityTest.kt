/*
 * Opens the feedback screen from the Mine page's 意见反馈 item. Whitespace-only text must be refused
 * with a toast, without finishing the screen and with nothing stored on the server. Real text must
 * finish the screen and reach the server's feedback list together with the logged-in user id
 * U0001.
 */
package com.company.xiaojiuwo.ui.feedback

import android.widget.EditText
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.openMine
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.tapMineItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    private val shop = startShop()

    @After fun stop() = shop.stop()

    @Test
    fun feedbackFromMineReachesTheServerAndEmptyTextIsRefused() {
        loginAs(shop)
        val mine = openMine()
        tapMineItem(mine, "意见反馈")
        // The Mine item only records a started intent, so FeedbackActivity is built from that
        // intent and runs with the extras the Mine page supplied.
        val a = Robolectric.buildActivity(FeedbackActivity::class.java, shadowOf(mine.requireActivity()).nextStartedActivity).setup().get()
        val submit = a.findViewById<android.view.View>(R.id.tv_submit)
        // Three spaces check that blank input is treated like empty text.
        a.findViewById<EditText>(R.id.et_content).setText("   ")
        submit.performClick()
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        assertEquals(0, shop.state().feedback.size)
        a.findViewById<EditText>(R.id.et_content).setText("希望多上几款精酿")
        submit.performClick()
        idleUntil { a.isFinishing }
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast())
        val f = shop.state().feedback.single()
        assertEquals("希望多上几款精酿", f.get("content").asString)
        assertEquals("U0001", f.get("userId").asString)
    }
}
