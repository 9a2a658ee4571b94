/*
 * Checks the checkout's coupon sheet without any checkout screen. show opens SelectCouponDialog on
 * a bare activity, and the two listeners record what they receive in cancelled and chosen. chosen
 * is reset on every show, so a null after confirm means no coupon came through the confirm
 * listener.
 */
package com.company.xiaojiuwo.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.IfHasCouponEntity.Data.Coupon
import com.company.xiaojiuwo.listener.OnConfirmClickListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** 结算页的选券框：确认交出点中的券，未点则不交出；取消后再打开不带上次的选择 */
@RunWith(RobolectricTestRunner::class)
class SelectCouponDialogTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private var chosen: Coupon? = null
    private var cancelled = false

    /**
     * Builds a coupon whose code and name come from code, with value as the amount off and a fixed
     * validity window.
     */
    private fun coupon(code: String, value: Double) = Coupon(code, "满减券$code", value, "2024-01-01", "2099-12-31")

    /** 像 PayActivity.showSelectCouponDialog 那样打开，记下两个回调收到的结果 */
    private fun show(vararg coupons: Coupon): Dialog {
        // Reset on each show so an earlier choice cannot carry into the next check.
        chosen = null
        SelectCouponDialog.start(activity, arrayListOf(*coupons),
            DialogInterface.OnCancelListener { cancelled = true },
            OnConfirmClickListener { chosen = it })
        return ShadowDialog.getLatestDialog()
    }

    /**
     * rc_cut holds the coupon rows; it is laid out first so the holder exists.
     */
    private fun Dialog.tapRow(position: Int) {
        val rv = findViewById<RecyclerView>(R.id.rc_cut)
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * Shows the amount off for the tapped coupon, or "0" when none is tapped.
     */
    private fun Dialog.cut() = findViewById<TextView>(R.id.tv_dialog_cut_money).text.toString()
    private fun Dialog.confirm() = findViewById<TextView>(R.id.tv_dialog_to_pay).performClick()

    @Test
    fun confirmGivesTheTappedCouponOrNone() {
        val none = show(coupon("A", 5.0), coupon("B", 20.0))
        // With nothing tapped, the amount reads "0", and confirm passes no coupon but still closes
        // the sheet.
        assertEquals("0", none.cut())
        none.confirm()
        assertNull(chosen)
        assertFalse(none.isShowing)

        val best = show(coupon("A", 5.0), coupon("B", 20.0))
        best.tapRow(1)
        // Row 1 is B, worth 20.0, shown as the Double's text.
        assertEquals("20.0", best.cut())
        best.confirm()
        assertEquals("B", chosen!!.code)
    }

    @Test
    fun reopeningAfterCancelStartsWithNoCoupon() {
        val first = show(coupon("A", 5.0), coupon("B", 20.0))
        first.tapRow(1)
        first.cancel()
        // cancel runs the cancel listener via the main looper, so the looper is idled before
        // checking cancelled.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(cancelled)
        // 结算页已清掉所选券；券单变短后再打开
        val again = show(coupon("A", 5.0))
        assertEquals("0", again.cut())
        again.confirm()
        assertNull(chosen)
    }
}
