/*
 * Shows a shop's group-buy screen: a horizontal strip of running group-buy instances with live
 * countdowns, a paged vertical list of group-buy activities, and a top banner image. onResume and
 * the refresh listener reset paging and fire three view-model requests, and the LiveData observer
 * of each fills one adapter or view. Paging state (page, totalPage) is shared between the
 * load-more listener and the list observer. The one-second countdown starts each time the instance
 * strip is filled and is disposed in onPause.
 */
package com.company.xiaojiuwo.ui.groupbuy

import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.GroupBuyAdapter
import com.company.xiaojiuwo.adapter.GroupBuyTopAdapter
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.home.entity.request.TypeInfo
import com.company.xiaojiuwo.utils.TimeUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_group_buy.*

class GroupBuyingActivity : BaseActivity() {

    private val viewModel: GroupBuyViewModel by lazy { GroupBuyViewModel() }
    private val groupBuyTopAdapter: GroupBuyTopAdapter by lazy { GroupBuyTopAdapter() }
    private val groupBuyAdapter: GroupBuyAdapter by lazy { GroupBuyAdapter() }
    // Kept in a field because the scroll listener reads the item count and first visible position
    // from this same manager.
    private var linearLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    // Zero-based page of the main list; load-more stops asking once it reaches totalPage, which
    // comes from the latest successful list response.
    private var page: Int = 0
    private var totalPage: Int = 0
    // Set once a countdown starts; onPause checks it because reading the lateinit subscribe before
    // assignment throws.
    private var isOpenTime: Boolean = false
    // Holds only the most recently started countdown subscription.
    lateinit var subscribe: Disposable

    override fun setContentView(): Int = R.layout.activity_group_buy

    override fun init() {
        ///下拉刷新
        refresh.setEnableRefresh(false)
        rv_shop_type.layoutManager = linearLayoutManager
        rv_shop_type.adapter = groupBuyTopAdapter
        rv_shop.layoutManager = LinearLayoutManager(this)
        rv_shop.adapter = groupBuyAdapter
    }


    // Runs on every return to the screen: reloads the banner, the first list page and the
    // instances, and scrolls to the top; resetNoMoreData lets load-more fire again after an
    // earlier end of data.
    override fun onResume() {
        super.onResume()
        bannerInfo()
        page = 0
        refresh.resetNoMoreData()
        nested_scroll_view.smoothScrollTo(0, 0)
        groupBuy(page)
        groupBuyInstance()
    }

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener {
            finish()
        }

        // Repeats the onResume reload without the scroll reset.
        refresh.setOnRefreshListener {
            page = 0
            bannerInfo()
            groupBuy(page)
            groupBuyInstance()
        }
        refresh.setOnLoadMoreListener {
            if (page >= totalPage) {
                refresh.finishLoadMoreWithNoMoreData()
                return@setOnLoadMoreListener
            }
            page += 1
            groupBuy(page)
        }

        // Only a tap on the bt_check_all child opens the pay screen, with type 1 and the tapped
        // instance's instanceId.
        groupBuyTopAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.bt_check_all) {
                startActivity(
                    Intent(this, GroupBuyPayActivity::class.java).putExtra("type", 1).putExtra(
                        "id",
                        groupBuyTopAdapter.data[position].instanceId
                    )
                )
            }
        }
        groupBuyAdapter.setOnItemClickListener { _, _, position ->
            startActivity(
                Intent(this, GroupBuyDetailActivity::class.java)
                    .putExtra("activityId", groupBuyAdapter.data[position].activityId)
            )
        }
        // Shows the top strip as pages of three items in the form current/total; all three when
        // branches set the same text.
        rv_shop_type.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val itemCount = linearLayoutManager.itemCount//总数据源个数
                val firstPosition =
                    linearLayoutManager.findFirstVisibleItemPosition() //屏幕内第一个店铺；lastPosition,与此同理
                // Ceiling division: 7 items give 7 / 3 + 1 = 3 pages.
                val total = if (itemCount % 3 != 0) {
                    itemCount / 3 + 1
                } else {
                    itemCount / 3
                }
                // Adding 1 makes the position one-based before the ceiling; with first visible
                // position 4, 5 / 3 = 1 remainder 2, so the page is 2 and the label reads 2/3.
                val remainder = (firstPosition + 1) % 3
                val fullPages = (firstPosition + 1) / 3
                val currentPage = if(remainder!=0){
                    fullPages+1
                }else{
                    fullPages
                }
                //根据自身需求更改计算方式
                when {
                    firstPosition < 3 -> {
                        tv_count.text = "$currentPage/$total"
                    }
                    firstPosition < itemCount -> {
                        tv_count.text = "$currentPage/$total"
                    }
                    else -> {
                        tv_count.text = "$currentPage/$total"
                    }
                }
            }
        })
    }


    // Requests the first 10 instances for the current shop. The empty check reads the activity's
    // page field, not this request's page.
    private fun groupBuyInstance() {
        viewModel.groupBuyInstance(
            GroupBuyInstanceBean(
                ShopInfoManager.shopId, "", 0, 10
            )
        )
            .observe(this, Observer {
                try {
                    if (it != null && it.ret == 1) {
                        if (page == 0 && it.data.list.isEmpty()) {
                            ll_group_buying.visibility = View.GONE
                        } else {
                            ll_group_buying.visibility = View.VISIBLE
                            for (datas in it.data.list) {
                                // Each item's remaining milliseconds are computed from its begin
                                // and end dates before the adapter gets the list, so the countdown
                                // has a starting value.
                                datas.residueTime = TimeUtils.currentTimeLastHalfHour(
                                    datas.instanceBeginDate,
                                    datas.instanceEndDate
                                )
                            }
                            groupBuyTopAdapter.setNewData(it.data.list)
                            setResidueTime()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
    }

    // Page 0 shows the loading dialog and replaces the list; later pages are appended. An empty
    // first page hides the list instead.
    private fun groupBuy(pageIndex: Int) {
        if (pageIndex == 0) {
            dialog.show()
        }
        viewModel.groupBuy(
            GroupBuyBean(
                ShopInfoManager.shopId, "1", pageIndex, 10
            )
        )
            .observe(this, Observer {
                try {
                    if (it != null && it.ret == 1) {
                        if (pageIndex == 0 && it.data.list.isEmpty()) {
                            rv_shop.visibility = View.GONE
                        } else {
                            rv_shop.visibility = View.VISIBLE
                            if (pageIndex == 0) {
                                groupBuyAdapter.setNewData(it.data.list)
                            } else {
                                groupBuyAdapter.addData(it.data.list)
                            }
                        }
                        // Updated from every successful response, so the load-more limit follows
                        // the server's latest count.
                        totalPage = it.data.totalPage

                    }
                    // Runs even when ret is not 1, so the spinners and dialog close; an exception
                    // thrown earlier in the block skips these calls.
                    refresh.finishLoadMore()
                    refresh.finishRefresh()
                    dialog.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
    }

    // Loads only the first banner of type "7"; its picture path is appended to the fixed base URL,
    // and a non-"0000" code or an empty list leaves iv_top unchanged.
    private fun bannerInfo() {
        viewModel.bannerInfo(TypeInfo("7"))
            .observe(this, Observer {
                if (it != null && it.code == "0000") {
                    if (!it.data.bannerList.isEmpty()) {
                        val bannerPicture = it.data.bannerList[0].bannerPicture
                        Glide.with(this).load("http://mall.example/$bannerPicture")
                            .into(iv_top)
                    }
                }
            })
    }

    /***
     * 设置拼团倒计时
     */
    private fun setResidueTime() {
        // On each tick every item with a positive residueTime loses 1000 ms, then the whole strip
        // is redrawn; an item at 1500 goes to 500, then -500, and then stops changing.
        isOpenTime = true
        subscribe = Observable
            .interval(1, TimeUnit.SECONDS)//设置轮询间隔
            .observeOn(AndroidSchedulers.mainThread())//执行在主线程
            .subscribe(Consumer {
                for (datas in groupBuyTopAdapter.data) {
                    if (datas.residueTime > 0) {
                        datas.residueTime = datas.residueTime - 1000
                    }
                }
                groupBuyTopAdapter.notifyDataSetChanged()
            })
    }

    // Stops the latest countdown while the screen is hidden; onResume reloads the instances, which
    // starts a new one.
    override fun onPause() {
        super.onPause()
        if (isOpenTime) {
            subscribe.dispose()
        }
    }
}
