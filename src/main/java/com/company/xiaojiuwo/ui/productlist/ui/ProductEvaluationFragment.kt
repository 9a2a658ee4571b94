/*
 * Shows a commodity's evaluations in pages of 10 inside a SmartRefreshLayout. The commodity id
 * comes from the fragment arguments set by newInstance, and it is replaced whenever
 * ProductDetailManager.commodityId emits a non-empty value, which also restarts at page 1.
 * Pull-to-refresh resets to page 1, while load-more advances the page until totalCount is covered.
 * getEvaluateList replaces the data for page 1 and appends it for later pages, and it stops both
 * refresh indicators after every result.
 */
package com.company.xiaojiuwo.ui.productlist.ui

import android.os.Bundle

import androidx.lifecycle.Observer

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.ProductEvaluationAdapter
import com.company.xiaojiuwo.manager.ProductDetailManager
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.productlist.entity.request.EvaluateListBean
import com.company.xiaojiuwo.ui.productlist.viewmodel.ProductViewModel
import com.company.xiaojiuwo.views.EmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 评价
 */
class ProductEvaluationFragment : BaseFragment() {

    val viewModel: ProductViewModel by lazy { ProductViewModel() }
    val adapter: ProductEvaluationAdapter by lazy { ProductEvaluationAdapter() }
    /**
     * The 1-based number of the page most recently requested. Each page holds 10 items.
     */
    private var page: Int = 1
    private var commodityId: String? = null
    var totalCount: Int = 0

    companion object {
        @JvmStatic
        fun newInstance(commodityId: String): ProductEvaluationFragment {
            return ProductEvaluationFragment().apply {
                val bundle = Bundle()
                bundle.putString("commodityId", commodityId)
                arguments = bundle
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.fragment_product_evaluation
    }

    override fun init() {
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rc_evaluation)
            .apply {
                layoutManager =
                    androidx.recyclerview.widget.LinearLayoutManager(
                        activity,
                        androidx.recyclerview.widget.LinearLayoutManager.VERTICAL,
                        false
                    )
                adapter = this@ProductEvaluationFragment.adapter
            }
        arguments?.apply {
            commodityId = getString("commodityId")
        }
        // Empty ids are ignored. A new id reloads from page 1, so the list switches to the other
        // commodity.
        ProductDetailManager.commodityId.observe(this, Observer {
            if (it.isNotEmpty()) {
                commodityId = it
                page = 1
                getEvaluateList(commodityId!!, page)
            }
        })

        // The initial load uses the id from the arguments, so the fragment must be created with a
        // commodityId.
        getEvaluateList(commodityId!!, page)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            page = 1
            getEvaluateList(commodityId!!, page)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            // totalCount holds data.count (评价条数) from the last successful response. Once the
            // pages of 10 loaded cover it, load-more reports that there is no more data.
            if (page * 10 >= totalCount) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                    .finishLoadMoreWithNoMoreData()
                return@setOnLoadMoreListener
            }
            // Example: with page 2 and totalCount 25, 20 < 25, so page 3 is requested. On the next
            // load-more, 30 >= 25 stops paging.
            page += 1
            getEvaluateList(commodityId!!, page)
        }
    }

    /**
     * 商品评价列表
     */
    private fun getEvaluateList(commodityId: String, page: Int) {
        viewModel.evaluateList(EvaluateListBean(commodityId, page, 10))
            .observe(this, Observer {
                // Only code "0000" counts as success. Any other result keeps the current list, but
                // the indicators are still stopped below.
                if (it?.code == "0000") {
                    totalCount = it.data.count
                    // Page 1 replaces the data. If it comes back empty, an empty view with a hint
                    // is shown.
                    if (page == 1) {
                        adapter.setNewData(it.data.evaluateList)
                        if (adapter.data.size == 0) {
                            val view = EmptyView(requireContext())
                                .setEmptyText("暂无评论内容哦~")
                                .setImage(R.mipmap.no_filter_good)
                            adapter.setEmptyView(view)
                        }
                    } else {
                        adapter.addData(it.data.evaluateList)
                    }
                }
                // Both indicators are finished whichever way the request was triggered, so neither
                // can keep spinning after a response.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                dialog.dismiss()
            })
    }

}
