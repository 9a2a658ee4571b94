/*
 * Shows a horizontal tab strip of VIP rights above a swipeable pager with one VipInterestFragment
 * per right, both built from the list in the launching Intent. Tapping a tab moves the pager, and
 * every page change runs typeSelect, which highlights the matching tab and scrolls the strip. The
 * starting page comes from the "position" extra, and positionLast keeps the previous page so
 * typeSelect can tell the direction of travel.
 */
package com.company.xiaojiuwo.ui.vip.ui

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.vip.adapter.VipInterestTypeAdaper
import com.company.xiaojiuwo.ui.vip.entity.response.VipRightEntity
import com.company.xiaojiuwo.views.ToolBar

class VipInterestActivity : BaseActivity() {

    private val typeAdaper by lazy { VipInterestTypeAdaper() }
    private var vipInterestList: ArrayList<VipRightEntity.Data> = ArrayList()

    private var position: Int = 0
    /**
     * Previous selected page, compared with the new one in typeSelect to choose the scroll target.
     */
    private var positionLast: Int = 0

    override fun init() {
        position = intent.getIntExtra("position", 0)
        findViewById<RecyclerView>(R.id.rv_type).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_type).adapter = typeAdaper
        vipInterestList =
            intent.getSerializableExtra("vipInterestList") as ArrayList<VipRightEntity.Data>
        typeAdaper.setNewData(vipInterestList)

        // Fragments are built up front in list order, so page index always equals tab index.
        val fragments = ArrayList<Fragment>()
        vipInterestList.forEach {
            fragments.add(VipInterestFragment.newInstance(it))
        }
        findViewById<ViewPager2>(R.id.vp).orientation = ViewPager2.ORIENTATION_HORIZONTAL
        findViewById<ViewPager2>(R.id.vp).adapter =
            object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int {
                    return fragments.size
                }

                override fun createFragment(position: Int): Fragment {
                    return fragments[position]
                }
            }

        findViewById<ViewPager2>(R.id.vp).currentItem = position
        // Called directly so the starting tab is highlighted and scrolled into view.
        typeSelect(position)

    }

    override fun initStatusBar() {
        StatusBarManager.setStatusBar(this, R.color.vip_interest_theme, false)
    }

    override fun setListener() {
        super.setListener()
        findViewById<ToolBar>(R.id.toolbar).setOnBackClickListener { finish() }

        // The lambda's position is the tapped tab index; changing the page fires onPageSelected,
        // which then updates the tabs.
        typeAdaper.setOnItemClickListener { adapter, view, position ->
            findViewById<ViewPager2>(R.id.vp).currentItem = position
        }

        findViewById<ViewPager2>(R.id.vp).registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    typeSelect(position)
                }
            }
        )
    }

    fun typeSelect(position: Int) {
        typeAdaper.data.indices.forEach {
            // Clears every flag except the one at position, so at most one tab shows as selected.
            typeAdaper.data[it].isSelected = position == it
        }
        typeAdaper.notifyDataSetChanged()
        // Scroll a little ahead in the direction of travel so neighbouring tabs stay visible
        if (position > positionLast && position <= typeAdaper.data.size - 3) {
            // Example with 10 tabs: moving from 3 to 4 scrolls to 6; moving from 7 to 8 fails the
            // limit of 7 and uses the plain scroll below.
            findViewById<RecyclerView>(R.id.rv_type).smoothScrollToPosition(position + 2)
        } else if (position < positionLast && position >= 2) {
            findViewById<RecyclerView>(R.id.rv_type).smoothScrollToPosition(position - 2)
        } else {
            findViewById<RecyclerView>(R.id.rv_type).smoothScrollToPosition(position)
        }
        // Updated last, after the comparisons above have used the old value.
        positionLast = position
    }

    override fun setContentView(): Int {
        return R.layout.activity_vip_interest
    }
}
