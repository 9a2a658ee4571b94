/*
 * Supplies the layout for the group order list screen and makes the toolbar back button close it;
 * init does nothing.
 */
package com.company.xiaojiuwo.ui.groupbuyorder

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.views.ToolBar

class GroupOrderListActivity : BaseActivity() {
    override fun setContentView(): Int {
        return R.layout.activity_group_order_list
    }

    override fun init() {
    }

    override fun setListener() {
        // Runs the base class's listener setup before the back handler is added.
        super.setListener()
        findViewById<ToolBar>(R.id.toolbar).setOnBackClickListener { finish() }
    }
}
