/*
 * Paged notification list. SmartRefreshLayout callbacks call getList, which builds a
 * NotificationRequest from the stored userId and the current page and observes the result from
 * NotificationViewModel. A result for page 0 replaces the adapter data, and later pages append to
 * it. The shared page counter is reset by pull-to-refresh and advanced after each successful
 * response, so requests go 0, 1, 2 until the end is signalled. Tapping an item routes it by its
 * extraParam.
 */
package com.company.xiaojiuwo.ui.news

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.NotificationRouterManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.news.adapter.NotificationListAdapter
import com.company.xiaojiuwo.ui.news.entity.NotificationEntity
import com.company.xiaojiuwo.ui.news.entity.NotificationRequest
import com.company.xiaojiuwo.ui.news.viewModel.NotificationViewModel
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.views.NotificationEmptyView
import com.company.xiaojiuwo.views.ToolBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class NotificationListActivity: BaseActivity() {

    override fun setContentView(): Int = R.layout.activity_notification_list

    override fun init() {
        findViewById<RecyclerView>(R.id.notifRecycleview).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.notifRecycleview).adapter = adapter
    }

    private var adapter = NotificationListAdapter()

    /**
     * Zero-based page index sent with each request. onRefresh resets it, and getList increments it
     * only when ret == 1.
     */
    var page = 0
    /**
     * Kept as a string because NotificationRequest receives it alongside page.toString(). The size
     * < 10 check in getList assumes this same value.
     */
    var pageSize = "10"

    override fun setListener() {
        super.setListener()
        findViewById<ToolBar>(R.id.toolbar).setOnBackClickListener {
            finish()
        }

        findViewById<SmartRefreshLayout>(R.id.notifSmartRe).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 0
                getList()
            }

        })

        // This triggers onRefresh once at setup, so the first page loads without user action.
        findViewById<SmartRefreshLayout>(R.id.notifSmartRe).autoRefresh()

        adapter.setOnItemClickListener { adapter, view, position ->
            val entry = adapter.data[position] as NotificationEntity
            // Tapping an item with a null extraParam does nothing.
            entry.extraParam?.let { NotificationRouterManager.routerByConfig(this, it) }
        }
    }

    private val notification : NotificationViewModel by lazy { NotificationViewModel() }

    override fun onResume() {
        super.onResume()
    }


    private fun getList(){
        // The !! throws if no userId is stored.
        val request = NotificationRequest("android",SPUtils.getInstance().getString("userId")!!,"2",page.toString(),pageSize)
        notification.notificationList(request).observe(this, Observer {
            // A null result or a ret other than 1 leaves the data and page unchanged, but the
            // indicators below still stop.
            if(it != null && it.ret == 1){
                // The list has been fetched, so the unread marker is cleared
                SPUtils.getInstance().put("notification",false)
                if (page == 0){
                    adapter.setNewData(it.data.list)
                    if(adapter.data.size==0){
                        adapter.emptyView = NotificationEmptyView(this).setEmptyText("暂无消息").setImage(R.mipmap.icon_notification_empty)
                    }
                    // Example: if the first page returns 7 items, fewer than 10, no further
                    // loading is offered.
                    if (it.data.list.size<10){
                        findViewById<SmartRefreshLayout>(R.id.notifSmartRe).finishRefreshWithNoMoreData()
                    }
                }else{
                    if (it.data.list.size == 0) {
                        findViewById<SmartRefreshLayout>(R.id.notifSmartRe).finishRefreshWithNoMoreData()
                    }
                    adapter.addData(it.data.list)
                }
                page += 1

            }
            // Both finish calls run for every response, because either a refresh or a load-more
            // may have started this fetch.
            findViewById<SmartRefreshLayout>(R.id.notifSmartRe).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.notifSmartRe).finishLoadMore()
            dialog.dismiss()
        })
    }
}
