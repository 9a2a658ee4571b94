/*
 * Shows the signed-in user's orders as a paged list filtered by seven status tabs, and runs the
 * actions on each order row. Every trigger (onResume, tab selection, pull-to-refresh, load-more)
 * edits the one shared request object `data`, mainly its state and pageNo, and then calls
 * getOrderList. getOrderList observes the view model's result and either replaces the rows (page
 * 1) or appends them (later pages). Row buttons open other screens, start WeChat payment, or call
 * deleteOrder, cancelOrder or commitReturn. Those three remove the row by its tapped position once
 * the server answers "0000". Tab indexes must stay aligned with the states list.
 */
package com.company.xiaojiuwo.ui.ordercenter

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.OrderAdapter
import com.company.xiaojiuwo.listener.TabLayoutListener
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.wechat.WeChatPayManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.dialog.CommonDialog
import com.company.xiaojiuwo.ui.mygiftcard.MyGiftCardCodeActivity
import com.company.xiaojiuwo.ui.order.CheckReceiveNumActivity
import com.company.xiaojiuwo.ui.order.OrderDetailActivity
import com.company.xiaojiuwo.ui.order.OrderDetailBean
import com.company.xiaojiuwo.ui.order.OrderListBean
import com.company.xiaojiuwo.ui.order.OrderViewModel
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.EmptyView
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_order_list.*

class OrderListFragment : BaseFragment() {
    // Tab index read from the host activity's "selectPosition" extra. It indexes states, so it
    // must lie within 0..6.
    private var currentSelectPosition: Int = 0
    // Page count from the last successful response. It starts at 0, so a load-more before any
    // success finishes at once with no more data.
    private var totalPage = 0
    private val viewModel: OrderViewModel by lazy { OrderViewModel() }
    internal val adapter: OrderAdapter by lazy { OrderAdapter() }
    // Indexes match the tabs added in init: index 0 is "all", 4 is "completed" and 6 is
    // "canceled". A new tab needs a new state at the same index.
    private val states = arrayListOf(
        "all",
        "unpaid",
        "waitshipments",
        "unconfirmed",
        "completed",
        "returnOrder",
        "canceled"
    )

    // The single request object reused by every list call. Its state, pageNo and userId persist
    // between calls, so each trigger only changes the field it cares about.
    private var data = OrderListBean()
    override fun init() {
        rc_order.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rc_order.adapter = adapter
        currentSelectPosition = activity?.intent?.getIntExtra("selectPosition", 0)!!
        order_tab.addTab(order_tab.newTab().setText("全部订单"))
        order_tab.addTab(order_tab.newTab().setText("待付款"))
        order_tab.addTab(order_tab.newTab().setText("待发货"))
        order_tab.addTab(order_tab.newTab().setText("待收货"))
        order_tab.addTab(order_tab.newTab().setText("已完成"))
        order_tab.addTab(order_tab.newTab().setText("售后/退款"))
        order_tab.addTab(order_tab.newTab().setText("已取消"))
        // The tab is selected after 100 ms rather than immediately. Adding the first tab already
        // selects index 0, so for position 0 only onTabReselected would fire, and onResume does
        // the loading.
        order_tab.postDelayed({ order_tab.getTabAt(currentSelectPosition)?.select() }, 100)
        // The state is set directly so the first load from onResume already uses the chosen
        // filter, before the delayed tab selection happens.
        data.state = states[currentSelectPosition]
    }

    override fun onResume() {
        super.onResume()
        // 回到本页时从第一页重新加载，不重复追加当前页
        data.pageNo = 1
        getOrderList()
    }

    override fun setListener() {
        super.setListener()
        order_tab.addOnTabSelectedListener(object : TabLayoutListener() {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Clears the previous tab's rows first so they are not shown while the new state
                // loads.
                adapter.data.clear()
                adapter.notifyDataSetChanged()
                data.state = states[tab?.position!!]
                // Pages of one state do not carry over to another, so paging restarts at 1.
                data.pageNo = 1
                getOrderList()
            }
        })

        order_refresh.setOnRefreshListener {
            data.pageNo = 1
            getOrderList()
        }

        order_refresh.setOnLoadMoreListener {
            // With totalPage 3 and pageNo 3, no request is made and the footer shows there is no
            // more data. With pageNo 2, it moves to page 3.
            if (data.pageNo >= totalPage) {
                order_refresh.finishLoadMoreWithNoMoreData()
            } else {
                // The page number is advanced before the request. getOrderList steps it back if
                // that page fails.
                data.pageNo++
                getOrderList()
            }
        }

        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                // Every item in the adapter is an OrderEntity.Data.Order, the adapter's element type.
                startActivity(
                    Intent(activity, OrderDetailActivity::class.java).putExtra(
                        "orderId",
                        this@OrderListFragment.adapter.data[position].orderId
                    )
                )
            }
        })

        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                // Dispatches on the clicked child view's id. Ids not listed here are ignored.
                when (view!!.id) {
                    R.id.tv_check_num -> {
                        // Orders whose deliveryType equals "7" open the gift card code screen, and
                        // all others open CheckReceiveNumActivity. Both receive the orderId.
                        if (this@OrderListFragment.adapter.data[position].deliveryType == "7") {
                            startActivity(
                                Intent(
                                    activity,
                                    MyGiftCardCodeActivity::class.java
                                ).putExtra(
                                    "orderId",
                                    this@OrderListFragment.adapter.data[position].orderId
                                )
                            )
                        } else {
                            startActivity(
                                Intent(
                                    activity,
                                    CheckReceiveNumActivity::class.java
                                ).putExtra(
                                    "orderId",
                                    this@OrderListFragment.adapter.data[position].orderId
                                )
                            )
                        }
                    }
                    R.id.tv_customer -> {
                        // cancelOrder runs only from the dialog's confirm listener. The position
                        // captured at tap time is what later goes to removeAt.
                        CommonDialog.start(
                            requireActivity(), "确定取消订单吗?", "确定", "取消", object :
                                View.OnClickListener {
                                override fun onClick(view: View?) {
                                    cancelOrder(
                                        this@OrderListFragment.adapter.data[position].orderId,
                                        position
                                    )
                                }
                            })
                    }
                    R.id.iv_delete -> { //删除订单
                        CommonDialog.start(
                            requireActivity(), "确定删除订单吗?", "确定", "取消", object :
                                View.OnClickListener {
                                override fun onClick(view: View?) {
                                    deleteOrder(
                                        this@OrderListFragment.adapter.data[position].orderId,
                                        position
                                    )
                                }
                            })
                    }
                    R.id.tv_pay_order -> {
                        // The host activity is cast to BaseActivity, and the order's orderId and
                        // column7 are handed to the payment request.
                        WeChatPayManager.startWeChatPayRequest(
                            activity as BaseActivity,
                            this@OrderListFragment.adapter.data[position].orderId,
                            this@OrderListFragment.adapter.data[position].column7
                        )
                    }
                    R.id.tv_check_logistics -> {
                        // Unlike cancel and delete, this action calls commitReturn directly, with
                        // no confirmation dialog.
                        commitReturn(
                            this@OrderListFragment.adapter.data[position].orderId,
                            position
                        )
                    }
                }
            }
        })
    }

    /**
     * 获取订单列表
     * */
    private fun getOrderList() {
        // When the user is not logged in, no request is sent. The list is emptied and shows the
        // "暂未登录" empty view.
        if (!UserInfoManager.isLogin) {
            adapter.data.clear()
            adapter.notifyDataSetChanged()
            // When the fragment has no context, a null empty view is passed instead of building
            // one.
            adapter.setEmptyView(
                if (context != null)
                    EmptyView(requireContext()).setImage(R.mipmap.empty_order).setEmptyText("暂未登录")
                else null
            )
            return
        }
        // The current user id is copied in on every call, so a login change is picked up on the
        // next load.
        data.userId = UserInfoManager.userId
        // Each call creates a fresh result observed with the fragment as lifecycle owner, so the
        // callback stops once the fragment is destroyed.
        viewModel.orderList(data).observe(this, Observer {
            // Only a non-null response whose code is "0000" counts as success.
            if (it != null && it.code == "0000") {
                totalPage = it.data.totalPage
                // Page 1 replaces all rows, and later pages append. For example, pageNo 2 adds its
                // orders below those of page 1.
                if (data.pageNo == 1) {
                    adapter.setNewData(it.data.orders)
                    // The empty view is set only when page 1 returns no orders.
                    if (adapter.data.size == 0) {
                        adapter.setEmptyView(
                            if (context != null)
                                EmptyView(requireContext()).setImage(R.mipmap.empty_order)
                                    .setEmptyText("暂无订单信息")
                            else null
                        )
                    }
                } else {
                    adapter.addData(it.data.orders)
                }
                dialog.dismiss()
                order_refresh.finishRefresh()
                order_refresh.finishLoadMore()
            } else {
                // A null response or a non-"0000" code on page 1 clears what is shown; a failed
                // later page keeps the loaded pages and steps back, so the next pull asks for it again.
                if (data.pageNo == 1) {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                    adapter.setEmptyView(
                        if (context != null)
                            EmptyView(requireContext()).setImage(R.mipmap.empty_order)
                                .setEmptyText("暂无订单信息")
                        else null
                    )
                } else data.pageNo--
                order_refresh.finishRefresh()
                order_refresh.finishLoadMore()
            }
        })
    }

    /**
     * 删除订单
     * */
    internal fun deleteOrder(orderId: String, position: Int) {
        // A non-null response always shows its msg as a toast, whether or not the delete
        // succeeded. The row is removed only when the code is "0000".
        viewModel.deleteOrder(OrderDetailBean(orderId))
            .observe(this, Observer {
                if (it != null) {
                    it.msg?.let { msg ->
                        ToastUtils.showShort(msg)
                    }
                }
                if (it != null && it.code == "0000") {
                    // The row is removed by its position in the current list, and then the whole
                    // list is redrawn.
                    adapter.data.removeAt(position)
                    if (adapter.data.size == 0) {
                        adapter.setEmptyView(
                            if (context != null)
                                EmptyView(requireContext()).setImage(R.mipmap.empty_order)
                                    .setEmptyText("暂无订单信息")
                            else null
                        )
                    }
                    adapter.notifyDataSetChanged()
                }
                dialog.dismiss()
            })
    }


    /**
     * 取消订单
     * */
    internal fun cancelOrder(orderId: String, position: Int) {
        // Unlike deleteOrder, no toast is shown here. Only a "0000" result removes the row and may
        // show the empty view.
        viewModel.cancelOrder(OrderDetailBean(orderId = orderId))
            .observe(this, Observer {
                if (it != null && it.code == "0000") {
                    adapter.data.removeAt(position)
                    if (adapter.data.size == 0) {
                        adapter.setEmptyView(
                            if (context != null)
                                EmptyView(requireContext()).setImage(R.mipmap.empty_order)
                                    .setEmptyText("暂无订单信息")
                            else null
                        )
                    }
                    adapter.notifyDataSetChanged()
                }
                dialog.dismiss()
            })
    }

    /**
     * 发起退货
     * */

    internal fun commitReturn(orderId: String, position: Int) {
        // The server's msg is shown as a toast, and the list is then redrawn.
        viewModel.commitReturn(OrderDetailBean(orderId))
            .observe(this, Observer {
                it?.msg?.let { msg -> ToastUtils.showShort(msg) }
                // Only a "0000" result removes the row.
                if (it?.code == "0000") adapter.data.removeAt(position)
                // This empty check and the redraw below run whatever the result code is.
                if (adapter.data.size == 0) {
                    adapter.setEmptyView(
                        if (context != null)
                            EmptyView(requireContext()).setImage(R.mipmap.empty_order)
                                .setEmptyText("暂无订单信息")
                        else null
                    )
                }
                adapter.notifyDataSetChanged()
                dialog.dismiss()
            })
    }

    // Tells the base fragment which layout to inflate. It holds rc_order, order_tab and
    // order_refresh, which are used above.
    override fun setContentView(): Int {
        return R.layout.fragment_order_list
    }
}
