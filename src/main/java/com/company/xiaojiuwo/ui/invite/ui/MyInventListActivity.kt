/*
 * Lists the members the current user has invited. init gives rc_invent a vertical
 * LinearLayoutManager and the lazily created MyInventAdapter, then getInviteList shows the loading
 * dialog and observes InviteViewModel.myInventList. Only a reply with ret == 1 replaces the header
 * count and the adapter rows.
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
import com.company.xiaojiuwo.ui.invite.adapter.MyInventAdapter
import com.company.xiaojiuwo.ui.invite.viewmodel.InviteViewModel
import com.company.xiaojiuwo.views.ToolBar

class MyInventListActivity : BaseActivity() {
    val viewModel: InviteViewModel by lazy {
        InviteViewModel()
    }

    val adapter: MyInventAdapter by lazy {
        MyInventAdapter()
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

        getInviteList()
    }

    override fun setListener() {
        super.setListener()
        findViewById<ToolBar>(R.id.toolbar).setOnBackClickListener {
            finish()
        }
    }

    private fun getInviteList() {
        getDialog().show()
        viewModel.myInventList(UserIdBean())
            .observe(this, Observer {
                try {
                    if (it?.ret == 1) {
                        // The header shows the server's userSize, while MyInventInfoActivity
                        // counts userList.size. Exceptions are printed only, and the dialog is
                        // dismissed outside the try so it closes whether or not the update
                        // succeeded.
                        findViewById<TextView>(R.id.tv_count).text = "${it.data.userSize}"
                        adapter.setNewData(it.data.userList)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                getDialog().dismiss()
            })
    }
}
