/*
 * Lists the VIP members the current user has invited, reusing the activity_my_invite_list layout.
 * init gives rc_invent a vertical LinearLayoutManager and a MyVipInventAdapter, then
 * getVipInventList shows the loading dialog and observes InviteViewModel.getVipInventList. Only a
 * reply with ret == 1 fills the header and rows.
 */
package com.company.xiaojiuwo.ui.invite.ui

import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.entity.request.UserIdBean
import com.company.xiaojiuwo.ui.invite.adapter.MyVipInventAdapter
import com.company.xiaojiuwo.ui.invite.viewmodel.InviteViewModel
import com.company.xiaojiuwo.views.ToolBar

class MyVipInventListActivity : BaseActivity() {
    val viewModel: InviteViewModel by lazy {
        InviteViewModel()
    }

    val adapter: MyVipInventAdapter by lazy {
        MyVipInventAdapter()
    }

    override fun setContentView(): Int {
        return R.layout.activity_my_invite_list
    }

    override fun initStatusBar() {
        StatusBarManager.setStatusBar(this, R.color.color_0085f6)
    }

    override fun init() {
        findViewById<RecyclerView>(R.id.rc_invent).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rc_invent).adapter = adapter

        getVipInventList()
    }

    override fun setListener() {
        super.setListener()
        findViewById<ToolBar>(R.id.toolbar).setOnBackClickListener {
            finish()
        }
    }

    /**
     * 获取会员列表
     */
    private fun getVipInventList() {
        getDialog().show()
        viewModel.getVipInventList(UserIdBean()).observe(this, Observer {
            try {
                if (it?.ret == 1) {
                    // The count comes from total and the rows from list, two separate fields of
                    // the reply. Errors are printed and swallowed, and dismissal stays outside the
                    // try so the dialog always closes after an emission.
                    findViewById<TextView>(R.id.tv_count).text = "${it.data.total}"
                    adapter.setNewData(it.data.list)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            getDialog().dismiss()

        })
    }
}
