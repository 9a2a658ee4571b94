/*
 * Shows the user's followed products in a vertical list that reloads on every resume. Tapping a
 * row opens product detail, and the add-to-cart icon adds that product. A cart icon posts to
 * JumpHomeManager.jumpTo and closes the screen. The cart badge follows the shared
 * ShoppingCarCountManager.count LiveData, which this screen refreshes after each successful add.
 * isAddCaring ignores repeat add taps while a request is pending.
 */
package com.company.xiaojiuwo.ui.mycollect

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.MyCollectAdapter
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.company.xiaojiuwo.ui.shoppingcar.AddShoppingCarBean
import com.company.xiaojiuwo.ui.shoppingcar.ShoppingCarCountBean
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.EmptyView
import kotlinx.android.synthetic.main.activity_my_collect_list.*

class MyCollectListActivity : BaseActivity() {

    // Built with its constructor rather than a ViewModelProvider, so it lives only as long as this
    // activity instance.
    private val viewModel by lazy { MyCollectViewModel() }

    private val adapter by lazy { MyCollectAdapter() }

    // True from an add-to-cart tap until that add response arrives.
    private var isAddCaring = false

    override fun setContentView(): Int = R.layout.activity_my_collect_list

    override fun init() {
        rc_collect.run {
            layoutManager = LinearLayoutManager(
                this@MyCollectListActivity,
                RecyclerView.VERTICAL,
                false
            )
            // The qualifier is needed because inside run a bare adapter would refer to the
            // RecyclerView's own property.
            adapter = this@MyCollectListActivity.adapter
        }

        shoppingCarCountObserve()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so the list is fetched again each time the
        // activity returns to the foreground.
        getCollectCommodityCollectList()
    }

    override fun setListener() {
        super.setListener()

        toolbar.setOnBackClickListener { finish() }
        iv_go_to_shopping_car.setOnClickListener {
            // Observers of jumpTo act on the value 2, and finish() returns control to them.
            JumpHomeManager.jumpTo.postValue(2)
            finish()
        }

        adapter.setOnItemClickListener { _, _, position: Int ->
            startActivity(
                Intent(this@MyCollectListActivity, ProductDetailActivity::class.java).putExtra(
                    "commodityId",
                    adapter.data[position].commodityId
                )
            )
        }

        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_add_car -> {
                    // Drops taps while an earlier add is still waiting for its response.
                    if (isAddCaring) return@setOnItemChildClickListener
                    addToShoppingCar(adapter.data[position].commodityId)
                }
            }
        }
    }

    private fun shoppingCarCountObserve() {
        ShoppingCarCountManager.count.observe(this, {
            // A null, empty or "0" count hides the badge, while "3" shows it. The text is set
            // either way.
            if (it.isNullOrEmpty() || it == "0") {
                tv_shop_num.visibility = View.GONE
            } else {
                tv_shop_num.visibility = View.VISIBLE
            }
            tv_shop_num.text = it
        })
    }

    /**
     * 关注商品列表
     */
    private fun getCollectCommodityCollectList() {
        dialog.show()
        // typeStr is fixed to "1", and userId and merchantId take their defaults from the
        // managers.
        viewModel.collectCommodityCollectList(MyCollectListBean(typeStr = "1"))
            .observe(this, {
                it?.let {
                    // Only the "0000" code replaces the list. On other codes or a null response,
                    // the current rows stay.
                    if (it.code == "0000") {
                        adapter.setNewData(it.data.items)
                    }
                }

                // The empty view is also set when the request failed and nothing was loaded
                // before.
                if (adapter.data.size == 0) {
                    adapter.setEmptyView(
                        EmptyView(this).setEmptyText("暂未关注商品").setImage(R.mipmap.no_filter_good)
                    )
                }
                dialog.dismiss()
            })
    }

    private fun addToShoppingCar(commodityId: String) {
        isAddCaring = true
        ShoppingCarCountManager.addToShoppingCar(
            AddShoppingCarBean(
                commodityId = commodityId
            )
        ).observe(this, { bean ->
            if (bean != null && bean.code == "0000") {
                ToastUtils.showShort("添加成功")
                // After a successful add, the total is fetched from the server rather than
                // incremented locally. Posting it to count updates the badge through
                // shoppingCarCountObserve.
                ShoppingCarCountManager.getShoppingCarTotalCount(
                    ShoppingCarCountBean()
                ).observe(
                    this@MyCollectListActivity, {
                        if (it != null && it.code == "0000") {
                            ShoppingCarCountManager.count.postValue(it.data.number)
                        }
                        dialog.dismiss()
                    })
            } else {
                dialog.dismiss()
            }

            // Cleared as soon as the add response arrives, before the count request finishes.
            isAddCaring = false
        })
    }
}
