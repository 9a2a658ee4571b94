/*
 * Lists the user's coupons in pages, filtered by the chosen status tab. tabData maps each tab
 * position to the couponType sent to the server; the shared request bean data carries couponType
 * and pageNo, and total keeps the page count from the latest reply. Tab selection, pull-to-refresh
 * and load-more each set pageNo and then call getMyCouponList, which replaces the list for page 0
 * and appends otherwise. Tapping a row opens MyCouponDetailActivity; tapping its status view
 * fetches a link for the coupon's activity and opens the matching screen.
 */
package com.company.xiaojiuwo.ui.coupon

import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.MyCouponAdapter
import com.company.xiaojiuwo.entity.BannerLinkAndroid
import com.company.xiaojiuwo.entity.MyCouponEntity
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.find.FindActiveListActivity
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.company.xiaojiuwo.ui.productlist.ui.ProductListActivity
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.EmptyView
import com.company.xiaojiuwo.views.ToolBar
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class MyCouponListActivity : BaseActivity() {

    private val viewModel: CouponListViewModel by lazy {
        CouponListViewModel()
    }

    private val adapter:MyCouponAdapter by lazy {
        MyCouponAdapter()
    }
    /**
     * Pairs of tab label and couponType in tab order: all is 4, unused 0, used 1, expired 2,
     * voided 3; e.g. tab position 2 sends couponType 1.
     */
    private val tabData =  arrayListOf("全部" to 4, "未使用" to 0, "已使用" to 1, "已过期" to 2, "已作废" to 3)
    private var currentTabPostion = 0

    /**
     * One bean is reused for every request; couponType is overwritten from the current tab before
     * each call, so the initial 4 only matches tab 0.
     */
    private var data = MyCouponBean(couponType = 4)
    private var total = 0
    override fun setContentView(): Int {
        return R.layout.activity_my_coupon
    }
    override fun init() {
        findViewById<RecyclerView>(R.id.rc_coupon).layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        findViewById<RecyclerView>(R.id.rc_coupon).adapter = adapter
        for (item in tabData){
            findViewById<TabLayout>(R.id.tab).addTab(findViewById<TabLayout>(R.id.tab).newTab().setText(item.first))
        }
        // selectPosition must be 0 to 4, since it indexes tabData in getMyCouponList.
        currentTabPostion = intent.getIntExtra("selectPosition" , 0)
        findViewById<TabLayout>(R.id.tab).selectTab(findViewById<TabLayout>(R.id.tab).getTabAt(currentTabPostion))
        // The dialog is dismissed in getMyCouponList's observer once the first page answers.
        dialog.show()
        getMyCouponList()
    }

    override fun setListener() {
        super.setListener()
        findViewById<ToolBar>(R.id.toolbar).apply {
            setOnBackClickListener {
                finish()
            }
        }
        findViewById<TabLayout>(R.id.tab).addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                currentTabPostion = tab?.position?: throw NullPointerException()
                // Old rows are cleared at once so the previous tab's coupons are not shown while
                // the new page loads; pageNo 0 makes the reply go through setNewData.
                adapter.data.clear()
                adapter.notifyDataSetChanged()
                data.pageNo = 0
                getMyCouponList()
            }
        })


        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                // Restarting at page 0 makes the reply replace the list instead of appending to
                // it.
                data.pageNo = 0
                getMyCouponList()
            }
        })

        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                // total 为总页数，pageNo 从 0 开始：最后一页已载入即没有更多
                if(data.pageNo + 1 < total){
                    // E.g. with total 3, load-more fetches pages 1 and 2; at pageNo 2 the check 3
                    // < 3 fails and the footer shows no more data.
                    data.pageNo++
                    getMyCouponList()
                }else{
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMoreWithNoMoreData()
                }
            }
        })

        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(baseQuickAdapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                when(view.id){
                    R.id.status -> {
                        // Only a tap on the row's status view is handled; it looks up the link for
                        // that coupon's activity_id.
                        couponConfig(adapter.data[position].activity_id)
                    }
                }
            }
        })

        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // No type extra is sent, so the detail screen uses its default 0 and looks the
                // coupon up by code.
                startActivity(Intent(this@MyCouponListActivity , MyCouponDetailActivity::class.java).apply {
                    putExtra("couponCode" , adapter.data[position].code)
                })
            }
        })
    }

    private fun getMyCouponList(){
        // Recomputed on every call, so refresh and load-more keep the filter of whichever tab is
        // current.
        data.couponType = tabData[currentTabPostion].second
        viewModel.myCouponList(data).observe(this, object : Observer<MyCouponEntity> {
            override fun onChanged(it: MyCouponEntity?) {
                if (it != null) {
                    if (it.ret == 1) {
                        total = it.data.total_page
                        // Page 0 replaces the adapter's rows and later pages append; the empty
                        // view is set only when the first page comes back with no coupons.
                        if(data.pageNo == 0){
                            adapter.setNewData(it.data.coupons)
                            if (adapter.data.size == 0) {
                                adapter.emptyView = EmptyView(this@MyCouponListActivity).setEmptyText("暂无此类优惠券").setImage(R.mipmap.no_coupon)
                            }
                        }else{
                            adapter.addData(it.data.coupons)
                        }

                    }
                }
                // Both finish calls and the dismiss run for every reply, including null or failed
                // ones, so whichever of refresh, load-more or the dialog started this request is
                // stopped.
                findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                dialog.dismiss()
            }
        })
    }

    /**
     * data.android holds a JSON string that Gson turns into BannerLinkAndroid, whose name picks
     * the screen and whose id goes under that screen's own extra key. An empty string, an unknown
     * name or any exception while handling the reply all post 0 to JumpHomeManager.jumpTo and
     * close this screen; a reply with ret other than 1 only toasts errmsg when present.
     */
    private fun couponConfig(activityId:String){
        viewModel.couponConfig(CouponConfigBean(activityId ) ).observe(this, object : Observer<CouponConfigEntity> {
            override fun onChanged(it: CouponConfigEntity?) {
                // Catches failures such as malformed JSON from Gson, which then take the same
                // fallback as an unknown name.
                try {
                    if (it != null) {
                        if(it.ret == 1){
                            if(it.data.android.isNotEmpty()){
                                val entity = Gson().fromJson(it.data.android , BannerLinkAndroid::class.java)
                                when(entity.name){
                                    "ProductDetailActivity"->{
                                        startActivity(Intent(this@MyCouponListActivity, ProductDetailActivity::class.java).apply {
                                            putExtra("commodityId",entity.id)
                                        })
                                    }
                                    "ProductListActivity"->{
                                        startActivity(Intent(this@MyCouponListActivity , ProductListActivity::class.java)
                                            .apply {
                                            putExtra("firstClassifyId",entity.id)
                                        })
                                    }
                                    "FindActiveListActivity"->{
                                        startActivity(Intent(this@MyCouponListActivity, FindActiveListActivity::class.java).apply {
                                            putExtra("activityId",entity.id)
                                        })
                                    }
                                    else->{
                                        JumpHomeManager.jumpTo.postValue(0)
                                        finish()
                                    }
                                }
                            }else{
                                JumpHomeManager.jumpTo.postValue(0)
                                finish()
                            }
                        }else{
                            if (it != null) {
                                it.errmsg?.let {
                                    ToastUtils.showShort(it)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    JumpHomeManager.jumpTo.postValue(0)
                    finish()
                }
            }
        })
    }
}
