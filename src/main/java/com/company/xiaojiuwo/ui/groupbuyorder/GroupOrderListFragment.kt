/*
 * Shows the current user's group-buy orders in a list with four filter tabs, pull-to-refresh and
 * load-more, and lets a row open its detail, show its receive number, share its group to WeChat or
 * pay. Tab selection, refresh, load-more, onResume and any MessageEvent all adjust page or
 * orderType and then call refreshData, which sends a request through viewModel. The response
 * callback in getData reads the same page, totalPage and orderType fields the listeners write. A
 * response for page 0 replaces the adapter's rows; a response for any later page appends to them.
 */
package com.company.xiaojiuwo.ui.groupbuyorder

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.GroupOrderAdapter
import com.company.xiaojiuwo.config.H5Config
import com.company.xiaojiuwo.entity.MessageEvent
import com.company.xiaojiuwo.listener.TabLayoutListener
import com.company.xiaojiuwo.manager.PageStatusManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.manager.wechat.WeChatPayManager
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.groupbuy.GroupBuyingJoinInstanceEntity
import com.company.xiaojiuwo.ui.order.CheckReceiveNumActivity
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.ToolBar
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupOrderListFragment : BaseFragment() {
    /**
     * Page index sent as pageNo. 0 is the first page, whose answer replaces the list instead of
     * being appended to it.
     */
    var page = 0
    /**
     * Set from each successful answer's data.totalPage; load-more compares page against it before
     * asking for another page.
     */
    var totalPage = 0
    val adapter by lazy {
        GroupOrderAdapter()
    }
    val viewModel by lazy {
        GroupOrderViewModel()
    }
    //筛选类型，依次对应标签：全部、拼团中、待取货、拼团超时
    val orderTypes = arrayListOf("0", "1", "2", "3")
    /**
     * Starts at "0", the first tab, and is then kept equal to orderTypes at the selected tab's
     * position.
     */
    var orderType = orderTypes[0]

    override fun setContentView(): Int {
        return R.layout.fragment_group_order_list
    }

    override fun init() {
        requireView().findViewById<RecyclerView>(R.id.rc_order).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rc_order).adapter = adapter
        // Registered here and unregistered in onDestroy, so MessageEvents reach onMessageEvent
        // from init until the fragment is destroyed.
        EventBus.getDefault().register(this)
        // Tabs are added in the same order as orderTypes, because the tab listener uses a tab's
        // position as the index into that list.
        requireView().findViewById<TabLayout>(R.id.order_tab).addTab(requireView().findViewById<TabLayout>(R.id.order_tab).newTab().setText("全部"))
        requireView().findViewById<TabLayout>(R.id.order_tab).addTab(requireView().findViewById<TabLayout>(R.id.order_tab).newTab().setText("拼团中"))
        requireView().findViewById<TabLayout>(R.id.order_tab).addTab(requireView().findViewById<TabLayout>(R.id.order_tab).newTab().setText("待取货"))
        requireView().findViewById<TabLayout>(R.id.order_tab).addTab(requireView().findViewById<TabLayout>(R.id.order_tab).newTab().setText("拼团超时"))
        // 在订单中心页签里时不显示自己的标题栏（返回会关闭首页）
        if (parentFragment != null) requireView().findViewById<ToolBar>(R.id.toolbar).visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads the first page of the current tab, replacing the rows already
        // shown.
        page = 0
        refreshData()
    }

    override fun setListener() {
        super.setListener()
        requireView().findViewById<TabLayout>(R.id.order_tab).addOnTabSelectedListener(object : TabLayoutListener() {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                adapter.data.clear()
                page = 0
                // Position 2 ("待取货") gives orderType "2".
                orderType = orderTypes[tab?.position!!]
                refreshData()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.order_refresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 0
                refreshData()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.order_refresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // With totalPage 2, load-more moves page from 0 to 1 and then from 1 to 2. From 2
                // it only marks the list as having no more data.
                if (page >= totalPage) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.order_refresh).finishLoadMoreWithNoMoreData()
                } else {
                    page++
                    refreshData()
                }
            }
        })
        requireView().findViewById<ToolBar>(R.id.toolbar).setOnBackClickListener {
            activity?.finish()
        }
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(quickAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // position indexes adapter.data, so the row's orderId is sent under the key
                // "orderId".
                startActivity(Intent(activity, GroupOrderDetailActivity::class.java).putExtra("orderId", adapter.data[position].orderId))
            }
        })
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(quickAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                when (view.id) {
                    R.id.tv_check_num -> {
                        startActivity(Intent(activity, CheckReceiveNumActivity::class.java)
                                .putExtra("orderId", adapter.data[position].orderId))
                    }
                    R.id.tv_check_logistics -> {
                        // Shares a WeChat mini-program card. It uses the row's iv_image view, a
                        // path built from the user id and the row's instanceId, and a fixed
                        // invitation text.
                        WeChatManager.shareToWeChatMiniProgram(adapter.getViewByPosition(requireView().findViewById(R.id.rc_order), position, R.id.iv_image)!!, H5Config.getGroupPath(UserInfoManager.getUserId(), adapter.data[position].instanceId), "您的好友正在小酒喔快喝参与拼团购酒活动，一起拼更优惠！", "")
                    }
                    R.id.tv_tag_group -> {
                        // Asks the server for a payment order for this row's orderId, then starts
                        // WeChat Pay in the callback.
                        groupBuyingUnifiedOrder(adapter.data[position].orderId, UserInfoManager.getUserId())
                    }
                }
            }
        })
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    /**
     * Always asks for 10 rows and uses the current page and orderType, so callers set those fields
     * before calling.
     */
    fun refreshData() {
        getData(UserInfoManager.getUserId(), orderType, page, 10)
    }

    /**
     * The orderType parameter shadows the field, so the callback holds the type this request was
     * sent with.
     */
    private fun getData(userId: String, orderType: String, pageNo: Int, pageSize: Int) {
        // Each call observes a new LiveData tied to this fragment's lifecycle. Results are applied
        // to whatever page holds when they arrive; those of an earlier tab are dropped.
        viewModel.groupBuyingOrderList(GroupOrderListBean(userId, orderType, pageNo, pageSize)).observe(this, object : Observer<GroupOrderListEntity> {
            override fun onChanged(t: GroupOrderListEntity?) {
                if (orderType != this@GroupOrderListFragment.orderType) return
                if (t != null && t.ret==1) {
                    totalPage = t.data.totalPage
                    // A first-page answer replaces the rows. If the replacement is empty,
                    // PageStatusManager.showEmpty is called with the adapter.
                    if (page == 0) {
                        adapter.setNewData(t.data.list)
                        if (adapter.data.size==0) PageStatusManager.showEmpty(activity, adapter)
                    } else {
                        adapter.addData(t.data.list)
                    }
                } else if (page > 0) {
                    page-- // 这一页没取到：下次加载更多仍取它
                }
                // The dialog and both refresh indicators are finished for every answer of this tab.
                dialog.dismiss()
                requireView().findViewById<SmartRefreshLayout>(R.id.order_refresh).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.order_refresh).finishLoadMore()
            }
        })
    }

    private fun groupBuyingUnifiedOrder(orderId: String, userId: String) {
        viewModel.groupBuyingUnifiedOrder(GroupBuyOrderPayBean(orderId, userId)).observe(this, object : Observer<GroupBuyingJoinInstanceEntity> {
            override fun onChanged(t: GroupBuyingJoinInstanceEntity?) {
                if (t != null && t.ret==1) {
                    // Only a ret of 1 passes the response data to WeChatPayManager.startWeChatPay.
                    WeChatPayManager.startWeChatPay(t.data, 1)
                } else {
                    // Any response without ret == 1 shows its errmsg as a toast; no response shows nothing.
                    t?.errmsg?.let { ToastUtils.showShort(it) }
                }
            }
        })
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        // Any MessageEvent, whatever it holds, reloads page 0 of the current tab on the main
        // thread.
        page = 0
        refreshData()
    }
}
