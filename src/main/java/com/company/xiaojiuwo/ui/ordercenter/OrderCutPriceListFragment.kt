/*
 * Shows the user's cut-price orders filtered by four status tabs, with pull-to-refresh and paged
 * loading. Every request uses one shared CutPriceBean, data, whose state, pageNo and userId
 * getCutPriceOrderList serialises to JSON. The tab, refresh and load-more listeners only change
 * state or pageNo and then call it. Its observer puts a first page in place of the list, appends
 * later pages, keeps totalPage for the load-more check, and closes the refresh and loading
 * indicators.
 */
package com.company.xiaojiuwo.ui.ordercenter

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.CutPriceAdapter
import com.company.xiaojiuwo.listener.TabLayoutListener
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.cutprice.CutActiveChangeDetailActivity
import com.company.xiaojiuwo.ui.cutprice.CutPriceBean
import com.company.xiaojiuwo.ui.cutprice.CutPriceViewModel
import com.company.xiaojiuwo.ui.order.CheckReceiveNumActivity
import com.company.xiaojiuwo.views.EmptyView
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * 描述：砍价订单列表
 */
class OrderCutPriceListFragment : BaseFragment() {

    private val viewModel:CutPriceViewModel by lazy { CutPriceViewModel() }
    private val adapter:CutPriceAdapter by lazy { CutPriceAdapter() }
    /**
     * Page count from the last successful reply. It stays 0 until then, so a load-more before any
     * reply reports no more data, because 0 <= pageNo.
     */
    private var totalPage = 0
    /**
     * The request body: state is the tab position plus one, and pageNo is the page being fetched.
     */
    private var data = CutPriceBean()

    override fun init() {
        requireView().findViewById<RecyclerView>(R.id.rc_cut).layoutManager = LinearLayoutManager(activity,
            RecyclerView.VERTICAL,false)
        requireView().findViewById<RecyclerView>(R.id.rc_cut).adapter= adapter
        requireView().findViewById<TabLayout>(R.id.cut_tab).newTab().let {
            it.setText("已参加")
            requireView().findViewById<TabLayout>(R.id.cut_tab).addTab(it)
        }
        requireView().findViewById<TabLayout>(R.id.cut_tab).newTab().let {
            it.setText("待付款")
            requireView().findViewById<TabLayout>(R.id.cut_tab).addTab(it)
        }
        requireView().findViewById<TabLayout>(R.id.cut_tab).newTab().let {
            it.setText("待使用")
            requireView().findViewById<TabLayout>(R.id.cut_tab).addTab(it)
        }
        requireView().findViewById<TabLayout>(R.id.cut_tab).newTab().let {
            it.setText("已使用")
            requireView().findViewById<TabLayout>(R.id.cut_tab).addTab(it)
        }
        requireView().findViewById<TabLayout>(R.id.cut_tab).selectTab(requireView().findViewById<TabLayout>(R.id.cut_tab).getTabAt(0))
        // Starts on the first status tab, which is state 1 because tabs map to states as position
        // plus one.
        data.state = 1
        // Dismissed in the reply observer of getCutPriceOrderList.
        dialog.show()
        getCutPriceOrderList()
    }

    override fun setContentView(): Int = R.layout.fragment_cut_price_order_list

    override fun setListener() {
        super.setListener()
        requireView().findViewById<TabLayout>(R.id.cut_tab).addOnTabSelectedListener(object : TabLayoutListener(){
            override fun onTabSelected(tab: TabLayout.Tab?) {
                super.onTabSelected(tab)
                // Tab positions 0 to 3 become states 1 to 4; for example, 待付款 at position 1 sends
                // state 2. A null tab falls back to state 1, and a tab change always restarts at
                // page 1.
                data.state = (tab?.position?:0) + 1
                data.pageNo = 1
                getCutPriceOrderList()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.cut_refresh).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                data!!.pageNo = 1
                getCutPriceOrderList()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.cut_refresh).setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                // With totalPage 3, pageNo 3 stops loading, while pageNo 2 becomes 3 and that page
                // is fetched.
                if (totalPage <= data.pageNo){
                    requireView().findViewById<SmartRefreshLayout>(R.id.cut_refresh).finishLoadMoreWithNoMoreData()
                }else{
                    data.pageNo+=1
                    getCutPriceOrderList()
                }
            }
        })
        // Opens the detail screen for the tapped order and passes its orderId.
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Every adapter item is a CutPriceEntity.Data.Order, the adapter's element type.
                startActivity(Intent(activity,CutActiveChangeDetailActivity::class.java).putExtra("orderId",this@OrderCutPriceListFragment.adapter.data[position].orderId))
            }

        })
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Only the shape_apply_use_now child view is handled; clicks on other child views are
                // ignored.
                when(view.id){
                    R.id.shape_apply_use_now -> {
                        // Passes the tapped order's orderId together with type 1.
                        startActivity(Intent(activity,CheckReceiveNumActivity::class.java).putExtra("orderId",this@OrderCutPriceListFragment.adapter.data[position].orderId).putExtra("type",1))
                    }
                }
            }
        })
    }

    /**
     * 获取砍价列表
     */
    private fun getCutPriceOrderList(){
        // A logged-out user gets an empty list with a not-logged-in notice, and no request is
        // sent.
        if (!UserInfoManager.isLogin()) {
            adapter.data.clear()
            adapter.notifyDataSetChanged()
            adapter.emptyView =
                context?.let {
                    EmptyView(it).setImage(R.mipmap.empty_order).setEmptyText("暂未登录")
                }
            return
        }
        // Set on every call, so each request carries the current user's id.
        data!!.userId = UserInfoManager.userId
        // Captures the state this request was made for, so it can be compared when the reply
        // arrives.
        val state = data.state
        viewModel.activityHelpActivityList(gson.toJson(data)).observe(this, Observer {
            // 已切到别的页签：丢掉这个页签的旧答复
            if (state != data.state) return@Observer
            // A reply counts as success only when its code is 0000. A null reply goes to the
            // failure branches.
            if (it?.code =="0000"){
                totalPage = it.data.totalPage
                if (data!!.pageNo == 1){
                    // Page 1 replaces whatever was shown, so a refresh or tab switch never mixes
                    // old orders with new ones.
                    adapter.setNewData(it.data.orders)
                    if (adapter.data.size == 0){
                        adapter.emptyView = context?.let {
                            EmptyView(it).setImage(R.mipmap.empty_order).setEmptyText("暂无订单信息")
                        }
                    }
                }else{
                    // Later pages are appended after the rows already shown.
                    adapter.addData(it.data.orders)
                }
            }else if (data.pageNo > 1){
                // 加载更多失败：保留已加载的订单，下次仍取这一页
                data.pageNo -= 1
            }else{
                // Any other code on the first page empties the whole list.
                adapter.data.clear()
                adapter.notifyDataSetChanged()
                adapter.emptyView =
                    context?.let {
                        EmptyView(it).setImage(R.mipmap.empty_order).setEmptyText("暂无订单信息")
                    }
            }
            // Both indicators are closed and the dialog is dismissed after every reply that
            // matches the current tab, whichever branch ran.
            requireView().findViewById<SmartRefreshLayout>(R.id.cut_refresh).finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.cut_refresh).finishRefresh()
            dialog.dismiss()
        })
    }

}
