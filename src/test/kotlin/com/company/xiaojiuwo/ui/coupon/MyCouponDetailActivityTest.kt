/*
 * Checks the coupon detail screen reached two ways: from a held coupon in my coupons, and from an
 * activity row in the coupon centre. tapRow clicks the first row of whichever list screen it is
 * given and builds MyCouponDetailActivity from the intent the click started. text waits until a
 * field is filled before reading it.
 */
package com.company.xiaojiuwo.ui.coupon

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.await
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.startShop
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** 券详情：从我的优惠券点一张券（couponDetail），或从领券中心点一个活动（couponActivityDetail） */
@RunWith(RobolectricTestRunner::class)
class MyCouponDetailActivityTest {
    private val shop = startShop()

    @After fun stop() = shop.stop()

    /**
     * Waits for at least one row, forces a layout so the holder at position 0 exists, and clicks
     * it. The detail screen is then built from the intent that click started.
     */
    private fun tapRow(from: Activity): MyCouponDetailActivity {
        val rv = from.findViewById<RecyclerView>(R.id.rc_coupon)
        idleUntil { rv.adapter!!.itemCount > 0 }
        rv.measure(0, 0); rv.layout(0, 0, 1000, 4000)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return Robolectric.buildActivity(MyCouponDetailActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
    }

    private fun MyCouponDetailActivity.text(id: Int): String {
        val v = findViewById<TextView>(id)
        // Detail fields are filled only after the server answers, so reading earlier would give an
        // empty string.
        idleUntil { v.text.isNotEmpty() }
        return v.text.toString()
    }

    @Test
    fun showsTheCouponOrTheActivity() {
        loginAs(shop)
        // loginAs ran first, so the acquire is made for the logged-in user. The shop then holds
        // exactly one coupon, which single enforces.
        CouponListViewModel().couponAcquire(CouponACquireBean("CP2")).await()
        val c = shop.state().coupons.values.single()
        // selectPosition 1 opens my coupons on the unused tab.
        val coupon = tapRow(open(MyCouponListActivity::class.java) { putExtra("selectPosition", 1) })
        assertEquals("满199减30", coupon.text(R.id.tv_name))
        assertEquals("满199元可用", coupon.text(R.id.tv_rule))
        // The date row joins the held coupon's begin_date and end_date with " - ".
        assertEquals(c.begin_date + " - " + c.end_date, coupon.text(R.id.tv_date))
        assertEquals("领取后30天内有效", coupon.text(R.id.tv_notice))
        assertEquals(View.VISIBLE, coupon.findViewById<View>(R.id.iv_image).visibility)

        // The centre's first row is the 10-off-99 activity, so this detail shows an activity
        // rather than a held coupon.
        val activity = tapRow(open(CouponListActivity::class.java))
        assertEquals("满99减10", activity.text(R.id.tv_name))
        assertEquals("满99元可用", activity.text(R.id.tv_rule))
    }
}
