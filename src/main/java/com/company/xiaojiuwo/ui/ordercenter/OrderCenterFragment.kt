/*
 * Hosts three order lists under one tab strip and switches between them by hiding and showing
 * child fragments, so each list keeps its state while another is shown. init builds the tabs and a
 * matching list of fragments in the same order, then shows the first one. setListener sends every
 * tab selection to setFragmentPosition, which uses the tab position as an index into mFragments.
 */
package com.company.xiaojiuwo.ui.ordercenter

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.listener.TabLayoutListener
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.groupbuyorder.GroupOrderListFragment
import com.google.android.material.tabs.TabLayout

/**
 * 描述：订单中心
 */
class OrderCenterFragment : BaseFragment() {

    /**
     * Indexed by tab position, so its order must stay the same as the order of the tabs built in
     * init.
     */
    private val mFragments = ArrayList<BaseFragment>()
    /**
     * Index of the fragment currently shown. It starts at 0, so the first call hides and then
     * re-shows the same fragment within one transaction.
     */
    private var lastIndex = 0

    override fun init() {
        requireView().findViewById<TabLayout>(R.id.order_tab).newTab()
            .let {
                it.setText("普通订单")
                requireView().findViewById<TabLayout>(R.id.order_tab).addTab(it)
            }
        requireView().findViewById<TabLayout>(R.id.order_tab).newTab()
            .let {
                it.setText("砍价订单")
                requireView().findViewById<TabLayout>(R.id.order_tab).addTab(it)
            }
        requireView().findViewById<TabLayout>(R.id.order_tab).newTab()
            .let {
                it.setText("拼团订单")
                requireView().findViewById<TabLayout>(R.id.order_tab).addTab(it)
            }
        requireView().findViewById<TabLayout>(R.id.order_tab).setSelectedTabIndicatorHeight(0)
        mFragments.add(OrderListFragment())
        mFragments.add(OrderCutPriceListFragment())
        mFragments.add(GroupOrderListFragment())
        setFragmentPosition(0)
    }

    override fun setListener() {
        super.setListener()
        requireView().findViewById<TabLayout>(R.id.order_tab).addOnTabSelectedListener(object : TabLayoutListener(){
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    setFragmentPosition(it.position)
                }
            }
        })
    }
    private fun setFragmentPosition(position: Int) {
        val ft = childFragmentManager?.beginTransaction()
        val fragment = mFragments[position]
        val lastFragment = mFragments[lastIndex]
        // Updated before the transaction is committed, so the next switch hides this fragment.
        lastIndex = position
        ft?.hide(lastFragment)
        if (!fragment.isAdded) {
            childFragmentManager.beginTransaction()
                .remove(fragment)
                .commit()
            ft?.add(R.id.ff_container, fragment)
        }
        ft?.show(fragment)
        ft?.commitAllowingStateLoss()
    }
    override fun setContentView(): Int {
        return R.layout.fragment_order_center
    }
}
