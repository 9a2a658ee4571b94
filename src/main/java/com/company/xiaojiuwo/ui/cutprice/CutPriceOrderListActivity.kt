/*
 * Shows the cut-price order list screen: it gives its layout to the base activity and closes
 * itself when the toolbar back button is tapped.
 */
package com.company.xiaojiuwo.ui.cutprice

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_cut_price_order_list.*

class CutPriceOrderListActivity : BaseActivity() {
    override fun setContentView(): Int {
        return R.layout.activity_cut_price_order_list
    }

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener {
            finish()
        }
    }

    override fun init() {

    }
}
