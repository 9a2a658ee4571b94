/*
 * Drives TagFlowLayout with real adapters under Robolectric: hobby tags with preselection and
 * toggling, the address page's highlighted tag, and search history limited to three lines. Each
 * test attaches an adapter and feeds it data. It then reads the children's selection, text colour
 * or layout after clicks or a measure/layout pass.
 */
package com.company.xiaojiuwo.views.flow

import android.app.Activity
import android.view.View.MeasureSpec
import android.widget.TextView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.SearchHotAdapter
import com.company.xiaojiuwo.entity.HotAndrHistorySearchEntity
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.ui.address.AddAddressActivity
import com.company.xiaojiuwo.ui.userinfo.adapter.InterestTagAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TagFlowLayoutTest {

    @Test
    fun savedHobbiesArePreselectedAndTapsToggleTheReportedSet() {
        // 与 UserInfoEditActivity 同序：先挂空 adapter，取到爱好列表后 setData，再按已存爱好预选
        val adapter = InterestTagAdapter(arrayOf())
        val tag = TagFlowLayout(Robolectric.buildActivity(Activity::class.java).setup().get())
        tag.adapter = adapter
        var picked: Set<Int>? = null
        tag.setOnSelectListener { picked = it }
        adapter.setData(arrayListOf("红酒", "白酒", "啤酒"))
        adapter.notifyDataChanged()
        adapter.setSelectedList(setOf(1))
        assertEquals(listOf(false, true, false), (0 until tag.childCount).map { tag.getChildAt(it).isSelected })
        tag.getChildAt(0).performClick()
        // The listener gets the whole selected set, not the tapped index, so tapping 0 while 1 is
        // preselected reports {0, 1}.
        assertEquals(setOf(0, 1), picked)
        tag.getChildAt(1).performClick()
        // A second tap on a selected tag removes it from the set and clears its selected state.
        assertEquals(setOf(0), picked)
        assertFalse(tag.getChildAt(1).isSelected)
    }

    @Test
    fun addressTagTappedIsTheOneShownSelected() {
        // 有定位（无定位时该页在 AddAddressActivity.kt:145 因 city 为 null 崩溃，见报告）
        val fix = mapOf("location.province" to "北京市", "location.city" to "北京市", "location.district" to "东城区")
        fix.forEach { (k, v) -> System.setProperty(k, v) }
        // The properties are cleared in finally, so later tests in the same JVM don't inherit
        // these location values even if opening the screen throws.
        val screen = try { open(AddAddressActivity::class.java) { putExtra("addressId", "") } } finally { fix.keys.forEach(System::clearProperty) }
        val tag = screen.findViewById<TagFlowLayout>(R.id.tag)
        tag.getChildAt(3).performClick()
        val color = { i: Int -> (tag.getChildAt(i) as TextView).currentTextColor }
        // The tapped tag, index 3, gets the highlight colour, while tag 0 keeps white text.
        assertEquals(screen.getColor(R.color.color_0085f6), color(3))
        assertEquals(screen.getColor(R.color.white), color(0))
    }

    @Test
    fun historyCollapsesToThreeLinesUntilOpened() {
        val tag = TagFlowLayout(Robolectric.buildActivity(Activity::class.java).setup().get())
        tag.adapter = SearchHotAdapter(List(12) { HotAndrHistorySearchEntity.Data.Seek("红酒$it") })
        // Measures at an exact 100 px width with unbounded height and lays out at the measured
        // height. It then keeps only the children that layout gave a non-zero width, which are the
        // ones counted as shown.
        val lay = {
            tag.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            tag.layout(0, 0, 100, tag.measuredHeight)
            (0 until tag.childCount).map { tag.getChildAt(it) }.filter { it.width > 0 }
        }
        val collapsed = lay()
        assertTrue(tag.isLimit && tag.isOverFlow)
        // Collapsed, the 12 entries run past three lines, and the shown children sit on exactly
        // three distinct tops.
        assertEquals(3, collapsed.map { it.top }.distinct().size)
        val collapsedHeight = tag.measuredHeight
        // SearchActivity 的“更多”：setLimit(false) 展开
        tag.setLimit(false)
        assertEquals(12, lay().size)
        assertFalse(tag.isOverFlow)
        assertTrue(tag.measuredHeight > collapsedHeight)
    }
}
