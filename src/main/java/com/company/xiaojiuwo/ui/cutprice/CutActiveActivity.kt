/*
 * Lists bargain activities in pages, with pull-to-refresh and load-more. Both paths change the
 * page on the shared bean and call getCutActiveList, which replaces the list for page 0 and
 * appends for later pages. Tapping a row opens that activity's detail.
 */
package com.company.xiaojiuwo.ui.cutprice

import android.content.Intent

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.CutActiveAdapter
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.views.EmptyView
import kotlinx.android.synthetic.main.activity_cut_active.*

/**
 * 砍价活动列表（砍价免费拿），点击进入活动详情
 */
class CutActiveActivity : BaseActivity() {

    private val viewModel by lazy { CutPriceViewModel() }

    private val adapter by lazy { CutActiveAdapter() }

    // page 从 0 开始，每次请求前改写
    private val bean = CutActiveBean(0, 10)
    // Page count from the last successful response; while it is still 0, any load-more reports
    // that there is no more data.
    private var totalPage = 0

    override fun setContentView(): Int = R.layout.activity_cut_active

    override fun init() {
        rc_cut_active.layoutManager = LinearLayoutManager(this)
        rc_cut_active.adapter = adapter
        dialog.show()
        getCutActiveList()
    }

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener { finish() }
        refresh.setOnRefreshListener {
            bean.page = 0
            refresh.resetNoMoreData()
            getCutActiveList()
        }
        refresh.setOnLoadMoreListener {
            // Pages run from 0 to totalPage - 1. With total_page 3 and page 2, 3 < 3 fails, so
            // loading stops.
            if (bean.page + 1 < totalPage) {
                bean.page++
                getCutActiveList()
            } else {
                refresh.finishLoadMoreWithNoMoreData()
            }
        }
        // 详情页凭 activityId + skuId 进入活动模式，列表里的 commId 即活动商品的 skuId
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data[position]
            startActivity(Intent(this, CutActiveChangeDetailActivity::class.java)
                    .putExtra("activityId", item.activityId)
                    .putExtra("skuId", item.commId))
        }
    }

    private fun getCutActiveList() {
        // Each call starts a new request and adds a new observer; the handler below runs for both
        // success and failure.
        viewModel.activityHelpCommList(bean).observe(this, Observer {
            if (it != null && it.ret == 1) {
                totalPage = it.data.total_page
                // 第 0 页替换列表，之后追加
                if (bean.page == 0) adapter.setNewData(it.data.list) else adapter.addData(it.data.list)
            }
            if (adapter.data.size == 0) {
                adapter.emptyView = EmptyView(this).setEmptyText("暂无砍价活动").setImage(R.mipmap.no_goods)
            }
            // Both finish calls and the dismiss run on every reply, including a null reply or one
            // whose ret is not 1, so no spinner is left open.
            refresh.finishRefresh()
            refresh.finishLoadMore()
            dialog.dismiss()
        })
    }
}
