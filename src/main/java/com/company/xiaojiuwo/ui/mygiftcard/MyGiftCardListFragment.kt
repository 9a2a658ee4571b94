/*
 * Shows the user's gift cards as a paged list under three tabs. The tab listener, pull-to-refresh
 * and load-more each change the shared request bean `data` and then call getGiftCardList, which
 * observes the LiveData returned by the view model for that request. A response for page 1
 * replaces the adapter contents and a later page appends to them. The totalPage value from the
 * latest response decides whether load-more may ask for another page. The detail button on a row
 * opens MyGiftCardDetailActivity, passing that card's fields as extras.
 */
package com.company.xiaojiuwo.ui.mygiftcard

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.MyGiftAdapter
import com.company.xiaojiuwo.listener.TabLayoutListener
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.views.EmptyView
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_gift_card_list.*

class MyGiftCardListFragment : BaseFragment() {

    // Holds 0 until the first successful response arrives, so load-more refuses to page before
    // then.
    var totalPage = 0
    var data = MyGiftCardListBean(state = "1")


    val viewModel: MyGiftCardViewModel by lazy {
        MyGiftCardViewModel()
    }

    val adapter: MyGiftAdapter by lazy {
        MyGiftAdapter()
    }

    override fun init() {

        rc_gift.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rc_gift.adapter = adapter
        gift_tab.addTab(gift_tab.newTab().setText("未使用"))
        gift_tab.addTab(gift_tab.newTab().setText("待取货"))
        gift_tab.addTab(gift_tab.newTab().setText("已使用"))
        gift_tab.selectTab(gift_tab.getTabAt(0))
        //默认显示未使用的
        dialog.show()
        getGiftCardList()
    }

    override fun setListener() {
        super.setListener()
        gift_tab.addOnTabSelectedListener(object : TabLayoutListener() {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tab position 0..2 maps to state "1".."3"; for example, the second tab (position
                // 1) requests state "2".
                data.state = (tab?.position?.plus(1)).toString()
                // Resetting to page 1 makes the response replace the list for the new tab instead
                // of appending to the old one.
                data.pageNo = 1
                getGiftCardList()
            }
        })
        gift_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                data.pageNo = 1
                getGiftCardList()
            }

        })
        gift_refresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // For example, with pageNo 3 and totalPage 3 nothing more is requested and the
                // footer shows that there is no more data.
                if (data.pageNo >= totalPage) {
                    gift_refresh.finishLoadMoreWithNoMoreData()
                    return
                }
                data.pageNo++
                getGiftCardList()
            }

        })
        adapter.setOnItemChildClickListener { baseAdapter, view, position ->
            when (view.id) {
                R.id.tv_check_detail -> {
                    startActivity(Intent(activity, MyGiftCardDetailActivity::class.java)
                            .putExtra("orderId",adapter.data[position].orderId)
                            .putExtra("state",adapter.data[position].state)
                            .putExtra("sendCardName",adapter.data[position].sendCardName)
                            .putExtra("id",adapter.data[position].id)

                    )
                }
            }
        }
    }

    private fun getGiftCardList() {
        viewModel.myGiftCardList(data).observe(this, Observer {
            // Only the code "0000" counts as success; any other code or a null response shows the
            // empty view.
            if (it?.code == "0000") {
                totalPage = it!!.data.totalPage
                if (data.pageNo == 1) {
                    // On the first page, the new orders replace the list, so an empty result
                    // leaves the adapter with nothing to show and triggers the empty view below.
                    adapter.setNewData(it!!.data.orders)
                    if (adapter.data.size == 0) {
                        top_num_info.visibility = View.GONE
                        adapter.setEmptyView(context?.let { context ->
                            EmptyView(context)
                                    .setEmptyText("暂无相关礼品卡")
                                    .setImage(R.mipmap.no_gift_card)
                        })
                    } else {
                        top_num_info.visibility = View.VISIBLE
                    }

                } else {
                    adapter.addData(it!!.data.orders)
                }

            } else {
                top_num_info.visibility = View.GONE
                adapter.setEmptyView(context?.let { context ->
                    EmptyView(context)
                            .setEmptyText("暂无相关礼品卡")
                            .setImage(R.mipmap.no_gift_card)
                })
            }
            when{
                // The header follows the requested state and is set whether or not the request
                // succeeded.
                data.state=="1"->tv_card_info.text="我的礼品卡"
                data.state=="2"->tv_card_info.text="待领取的礼品卡"
                data.state=="3"->tv_card_info.text="已使用的礼品卡"
            }
            // The count covers only the cards loaded so far across pages, not the server's total.
            tv_num.text = "共" + adapter.data.size + "张"
            // Both indicators are finished on every response because this callback cannot tell
            // whether a refresh or a load-more triggered it; the dialog shown in init is also
            // closed here.
            gift_refresh.finishRefresh()
            gift_refresh.finishLoadMore()
            dialog.dismiss()
        })
    }

    override fun setContentView(): Int {
        return R.layout.fragment_gift_card_list
    }
}
