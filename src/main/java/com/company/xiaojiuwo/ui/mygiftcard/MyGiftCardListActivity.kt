/*
 * Shows the gift card list layout without loading any data. init does nothing, and the only
 * listener closes the screen when the toolbar back button is pressed.
 */
package com.company.xiaojiuwo.ui.mygiftcard

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_my_gift_card_list.*

class MyGiftCardListActivity : BaseActivity() {
    override fun setContentView(): Int {
        return R.layout.activity_my_gift_card_list
    }

    override fun init() {
    }

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener { finish() }
    }
}
