/*
 * Lists the user's goods awaiting a comment and the comments already written, under two tabs that
 * share one RecyclerView by swapping its adapter. Both tabs page through a single request bean
 * whose pageNo drives every load, and one totalPage field that each loader overwrites from its
 * last successful response. Tab change, resume and pull-to-refresh reset pageNo to 1 so the loader
 * replaces the list; load-more raises pageNo so the loader appends. Each load callback ends the
 * refresh and load-more animations and dismisses the dialog.
 */
package com.company.xiaojiuwo.ui.waitcomment

import android.content.Intent

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.HasCommentAdapter
import com.company.xiaojiuwo.adapter.WaitCommentAdapter
import com.company.xiaojiuwo.listener.TabLayoutListener
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.company.xiaojiuwo.views.EmptyView
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_wait_comment.*

class WaitCommentActivity : BaseActivity() {
    override fun setContentView(): Int =
        R.layout.activity_wait_comment

    // Tabs are added in this order, so position 0 is the pending tab and 1 the evaluated tab,
    // which the currentPosition checks depend on; the pending adapter is attached first to match
    // currentPosition starting at 0.
    override fun init() {
        tablayout.addTab(tablayout.newTab().setText("待评价"))
        tablayout.addTab(tablayout.newTab().setText("已评价"))
        rc_comment.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rc_comment.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // The loader's observer dismisses this dialog whether the response is null, fails the code
        // check or succeeds.
        dialog.show()
        // 回到本页时从第一页重新加载当前页签，不追加重复行
        data.pageNo = 1
        if (currentPosition == 0) getWaitData() else getOverEvaluateList()
    }

    // Zero selects the pending-list loader and adapter; any other value selects the evaluated
    // list.
    var currentPosition = 0

    override fun setListener() {
        super.setListener()
        tablayout.addOnTabSelectedListener(object : TabLayoutListener() {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                super.onTabSelected(tab)
                currentPosition = tab!!.position
                // Without this reset, the new tab would load at the old tab's page number and
                // append to a list it never filled from page 1.
                data.pageNo = 1
                if (currentPosition == 0) {
                    rc_comment.adapter = adapter
                    getWaitData()
                } else {
                    rc_comment.adapter = hasAdapter
                    getOverEvaluateList()
                }
            }
        })
        toolbar.setOnBackClickListener {
            finish()
        }
        refresh_comment.setOnRefreshListener {
            data.pageNo = 1
            if (currentPosition == 0) {
                getWaitData()
            } else {
                getOverEvaluateList()
            }

        }
        refresh_comment.setOnLoadMoreListener {
            // compare against the list of the tab that is currently shown
            val loadedSize = if (currentPosition == 0) adapter.data.size else hasAdapter.data.size
            // totalPage holds whatever the last successful response set. That is data.totalPage
            // (pages) after the wait list and data.count (rows) after the evaluated list.
            if (if (currentPosition == 0) data.pageNo >= totalPage else loadedSize >= totalPage) {
                // Example: on the pending tab with pageNo 3 and totalPage 3 this stops; on the
                // evaluated tab with 20 rows loaded and a count of 45 it goes on to request the
                // next page.
                refresh_comment.finishLoadMoreWithNoMoreData()
                return@setOnLoadMoreListener
            }
            // The page is raised before the request, so the loader sees pageNo above 1 and appends
            // instead of replacing.
            data.pageNo += 1
            if (currentPosition == 0) {
                getWaitData()
            } else {
                getOverEvaluateList()
            }

        }
        adapter.setOnItemClickListener { _, _, i ->
            startActivity(
                Intent(this@WaitCommentActivity, ProductDetailActivity::class.java)
                    .putExtra("commodityId", adapter.data[i].commodityId)
            )
        }
        adapter.setOnItemChildClickListener { _, view, i ->
            when (view.id) {
                // The button passes the tapped row's order, spec, name, id and photo on to the
                // add-comment screen.
                R.id.tv_add_comment -> {
                    startActivity(
                        Intent(this@WaitCommentActivity, ToAddCommentActivity::class.java)
                            .putExtra("orderId", adapter.data[i].orderId)
                            .putExtra("spec", adapter.data[i].spec)
                            .putExtra("commodityName", adapter.data[i].commodityName)
                            .putExtra("commodityId", adapter.data[i].commodityId)
                            .putExtra("commodityPhoto", adapter.data[i].commodityPhoto)
                    )
                }
            }
        }
        hasAdapter.setOnItemClickListener { _, _, i ->
            startActivity(
                Intent(this@WaitCommentActivity, CommentDetailActivity::class.java)
                    .putExtra("evaluateId", hasAdapter.data[i].id)
            )
        }
    }

    val adapter by lazy {
        WaitCommentAdapter()
    }

    val hasAdapter by lazy {
        HasCommentAdapter()
    }

    // Only pageNo is changed here; the pending loader sends this bean as gson JSON, while the
    // evaluated loader passes the object itself.
    var data = WaitCommentBean()
    private fun getWaitData() {
        // Each call registers a further observer, bound to this activity's lifecycle, on the
        // LiveData that the view model returns.
        viewModel.waitComment(gson.toJson(data)).observe(this, Observer {
            if (it != null) {
                if (it.code == "0000") {
                    totalPage = it.data.totalPage
                    if (data.pageNo == 1) {
                        adapter.setNewData(it.data.commList)
                        // The empty view is set only when the first page comes back with no rows.
                        if (adapter.data.size == 0) {
                            adapter.setEmptyView(EmptyView(this).setEmptyText("暂无评论内容哦~").setImage(R.mipmap.no_filter_good))
                        }
                    } else {
                        adapter.addData(it.data.commList)
                    }
                }

            }
            // These run even on a null or failed response, so the refresh and load-more indicators
            // never stay spinning.
            refresh_comment.finishLoadMore()
            refresh_comment.finishRefresh()
            dialog.dismiss()
        })
    }

    var totalPage = 0
    private fun getOverEvaluateList() {
        viewModel.overEvaluateList(data).observe(this, Observer {


            if (it != null) {
                if (it.code == "0000") {
                    // Here totalPage receives a row count rather than a page count, which is why
                    // load-more compares it against the loaded rows on this tab.
                    totalPage = it.data.count

                    if (data.pageNo == 1) {
                        hasAdapter.setNewData(it.data.evaluateList)
                        if (hasAdapter.data.size == 0) {
                            hasAdapter.setEmptyView(EmptyView(this).setEmptyText("暂无评论内容哦~").setImage(R.mipmap.no_filter_good))
                        }
                    } else {
                        hasAdapter.addData(it.data.evaluateList)
                    }
                }

            }
            refresh_comment.finishLoadMore()
            refresh_comment.finishRefresh()
            dialog.dismiss()
        })
    }

    val viewModel by lazy {
        WaitCommentModel()
    }
}
