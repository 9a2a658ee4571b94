/*
 * Implements all three tab callbacks as empty methods, so subclasses override only the ones they
 * need.
 */
package com.company.xiaojiuwo.listener

import com.google.android.material.tabs.TabLayout

/**
 * TabLayout 选中监听，只需重写用到的方法
 */
open class TabLayoutListener : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {}
    override fun onTabUnselected(tab: TabLayout.Tab?) {}
    override fun onTabReselected(tab: TabLayout.Tab?) {}
}
