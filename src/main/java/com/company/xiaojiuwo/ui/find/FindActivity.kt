/*
 * Shows the find layout with a toolbar back button that closes the page; init sets up nothing
 * else.
 */
package com.company.xiaojiuwo.ui.find

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_find.*

class FindActivity : BaseActivity() {

    override fun setContentView(): Int = R.layout.activity_find

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener { finish() }
    }

    override fun init() {

    }

}
