/*
 * Order list screen using activity_order_list. init sets nothing up here, and the toolbar back
 * button only finishes the activity.
 */
package com.company.xiaojiuwo.ui.order

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.views.ToolBar

/**
 * @Note：订单列表
 *
 */
class OrderListActivity : BaseActivity() {

    override fun init() {
    }

    override fun setContentView(): Int = R.layout.activity_order_list

    override fun setListener() {
        super.setListener()
        findViewById<ToolBar>(R.id.toolbar).setOnBackClickListener { finish() }
    }
}
