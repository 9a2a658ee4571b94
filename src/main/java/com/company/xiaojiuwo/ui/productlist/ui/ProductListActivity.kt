/*
 * Shows a two-column, paged product grid for the current shop. The search text and first classify
 * id from the intent narrow it, as do a stock toggle, a price or discount sort and a label picked
 * in a side drawer. All query and paging state lives in the single `product` object: each
 * reloading control edits it, usually sets pageNo back to 1, and calls getProductList. The
 * observer in getProductList then replaces or appends the adapter data depending on pageNo. Adding
 * to the cart goes through ShoppingCarCountManager and then updates the shared cart count, which
 * init observes to drive the badge.
 */
package com.company.xiaojiuwo.ui.productlist.ui

import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.ProductAdapter
import com.company.xiaojiuwo.adapter.ProductFilterAdapter
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.category.Product
import com.company.xiaojiuwo.ui.productlist.viewmodel.ProductViewModel
import com.company.xiaojiuwo.ui.search.SearchActivity
import com.company.xiaojiuwo.ui.shoppingcar.AddShoppingCarBean
import com.company.xiaojiuwo.ui.shoppingcar.ShoppingCarCountBean
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.EmptyView
import kotlinx.android.synthetic.main.activity_product_list.*

class ProductListActivity : BaseActivity() {

    val viewModel: ProductViewModel by lazy { ProductViewModel() }
    // Holds data.count from the last successful response, and load-more compares it with pageNo.
    // For example, with count 3 and pageNo 3 the load-more handler stops instead of fetching page
    // 4.
    var totalCount = 0
    val productListAdapter: ProductAdapter by lazy { ProductAdapter() }
    // The one mutable query sent on every fetch. The handlers below edit its fields in place, so
    // whatever they hold when getProductList runs decides what is requested.
    var product = Product("", "", "", "", "", "", 1, 10, "")
    val filterAdapter: ProductFilterAdapter by lazy { ProductFilterAdapter() }
    override fun setContentView(): Int {
        return R.layout.activity_product_list
    }


    override fun setListener() {
        super.setListener()
        iv_go_to_shopping_car.setOnClickListener {
            JumpHomeManager.getJumpTo().postValue(2)
            finish()
        }
        rl_has_good.setOnClickListener {
            // Cycles "" → "1" → "2" → "1". Any other value leaves the toggle unchanged, but the
            // list is still refetched from page 1.
            if (product.haveGoods == "1") {
                product.haveGoods = "2"
                iv_has_good.setImageResource(R.mipmap.no_goods)
                tv_has_good.setTextColor(resources.getColor(R.color.color_333333))
            } else if (product.haveGoods == "" || product.haveGoods == "2") {
                product.haveGoods = "1"
                iv_has_good.setImageResource(R.mipmap.have_goods)
                tv_has_good.setTextColor(resources.getColor(R.color.color_0085f6))
            }
            product.pageNo = 1
            getProductList()
        }
        rl_price.setOnClickListener {
            // Price order cycles "" → "1" (up) → "2" (down) → "1". The discount sort and its icon
            // are then cleared, so only one sort is ever sent.
            if (product.priceRank == "1") {
                product.priceRank = "2"
                iv_price.setImageResource(R.mipmap.price_down)
                tv_price.setTextColor(resources.getColor(R.color.color_0085f6))
            } else if (product.priceRank == "" || product.priceRank == "2") {
                product.priceRank = "1"
                tv_price.setTextColor(resources.getColor(R.color.color_0085f6))
                iv_price.setImageResource(R.mipmap.price_up)
            }
            iv_hot.setImageResource(R.mipmap.price_origal)
            tv_hot.setTextColor(resources.getColor(R.color.color_666666))
            product.discountRank = ""
            product.pageNo = 1
            getProductList()
        }
        rl_hot.setOnClickListener {
            // Mirrors the price handler: it cycles discountRank and then clears priceRank, keeping
            // the two sorts exclusive.
            if (product.discountRank == "1") {
                product.discountRank = "2"
                iv_hot.setImageResource(R.mipmap.price_down)
                tv_hot.setTextColor(resources.getColor(R.color.color_0085f6))
            } else if (product.discountRank == "" || product.discountRank == "2") {
                product.discountRank = "1"
                tv_hot.setTextColor(resources.getColor(R.color.color_0085f6))
                iv_hot.setImageResource(R.mipmap.price_up)
            }
            product.priceRank = ""
            iv_price.setImageResource(R.mipmap.price_origal)
            tv_price.setTextColor(resources.getColor(R.color.color_666666))
            product.pageNo = 1
            getProductList()
        }
        search_view.setOnClickListener {
            startActivity(Intent(this, SearchActivity::class.java))
            finish()
        }
        toolbar.setOnBackClickListener { finish() }
        refresh.setOnRefreshListener {
            product.pageNo = 1
            getProductList()
        }
        refresh.setOnLoadMoreListener {
            // Stops paging once pageNo has reached totalCount and marks the footer as having no
            // more data.
            if (totalCount <= product.pageNo) {
                refresh.finishLoadMoreWithNoMoreData()
                return@setOnLoadMoreListener
            }
            // Incremented before the request; getProductList decrements it again if a later page
            // fails, so the same page is retried.
            product.pageNo++
            getProductList()
        }

        rl_search.setOnClickListener {
            drawer.openDrawer(Gravity.RIGHT)
        }

        // A tap only marks the chosen label. Nothing is applied to the query until tv_sure is
        // pressed.
        filterAdapter.setOnItemClickListener { adapter, view, position ->
            filterAdapter.currentPosition = position
            filterAdapter.notifyDataSetChanged()
        }
        reset.setOnClickListener {
            // -1 means no label is selected. tv_sure turns that into an empty labelingId.
            filterAdapter.currentPosition=-1
            filterAdapter.notifyDataSetChanged()
        }
        tv_sure.setOnClickListener {
            if (filterAdapter.currentPosition==-1){
                product.labelingId = ""
            }else{
                // Takes the value of the selected filter item as labelingId, then reloads from
                // page 1 after closing the drawer.
                product.labelingId = (filterAdapter.data[filterAdapter.currentPosition]).value
            }
            drawer.closeDrawer(Gravity.RIGHT)
            product.pageNo=1
            getProductList()
        }

        productListAdapter.setOnItemClickListener { adapter, view, position ->
            App.findList.add(this)
            // Registers this activity in App.findList before opening the detail screen for the
            // tapped item's commodityId.
            startActivity(Intent(this, ProductDetailActivity::class.java)
                    .putExtra("commodityId", (productListAdapter.data[position]).commodityId))
        }
        productListAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_add_shopping_car) {
                addToCar((productListAdapter.data[position]).commodityId)
            }
        }
    }

    // Guards addToCar against overlapping requests while one add-to-cart round trip is still
    // running.
    var isAddCar = false

    // Logged-out users are sent to login instead. On success it chains a second request for the
    // cart total and publishes the number through getCount. isAddCar is cleared when that count
    // request answers, or right away if the add fails.
    fun addToCar(commodityId: String) {
        if (UserInfoManager.isLogin()) {
            if (isAddCar) {
                return
            }
            isAddCar = true
            ShoppingCarCountManager.addToShoppingCar(AddShoppingCarBean(commodityId = commodityId))
                    .observe(this, Observer {
                        if (it?.code == "0000") {
                            ToastUtils.showShort("添加购物车成功")
                            // refresh the cart badge count after a successful add
                            ShoppingCarCountManager.getShoppingCarTotalCount(ShoppingCarCountBean())
                                    .observe(this, Observer { countEntity ->
                                        if (countEntity?.code == "0000") {
                                            ShoppingCarCountManager.getCount().postValue(countEntity.data.number)
                                        }
                                        dialog.dismiss()
                                        isAddCar = false
                                    })
                        } else {
                            ToastUtils.showShort("添加购物车失败")
                            dialog.dismiss()
                            isAddCar = false
                        }
                    })
        } else {
            UserInfoManager.startLoginPage()
        }
    }

    override fun init() {
        ShoppingCarCountManager.getCount().observe(this, Observer {

            // The badge is hidden for a null, empty or "0" count and shown for anything else.
            if (it.isNullOrEmpty() || it == "0") {
                tv_shop_num.visibility = View.GONE
            } else {
                tv_shop_num.visibility = View.VISIBLE
            }

            tv_shop_num.text = it
        })
        rc_product.layoutManager = GridLayoutManager(this, 2)
        rc_product.adapter = productListAdapter
        // Optional extras: content seeds both the query and the search box, and firstClassifyId
        // only the query.
        val content = intent.getStringExtra("content")
        val firstClassifyId = intent.getStringExtra("firstClassifyId")
        if (content != null) {
            product.content = content
            search_view.setText(content)
        }
        if (firstClassifyId != null) {
            product.firstClassifyId = firstClassifyId
        }
        // Shown before the first load; getProductList's observer dismisses it once a response
        // arrives.
        dialog.show()
        getProductList()
        initDrawer()

    }

    // The drawer's label list is loaded once here and filled only on a "0000" response.
    private fun initDrawer() {
        rc_filter.layoutManager = GridLayoutManager(this,2)
        rc_filter.adapter = filterAdapter
        viewModel.productFilter().observe(this, Observer {
            if (it?.code == "0000") {
                filterAdapter.setNewData(it.data.commodityLabelList)
            }
        })
    }

    // storeId is refreshed from ShopInfoManager on every call. On "0000", page 1 replaces the
    // adapter data and later pages are appended. Either way, the refresh and load-more spinners
    // are finished and the dialog is dismissed.
    private fun getProductList() {
        product.storeId = ShopInfoManager.getShopId()
        viewModel.productList(product).observe(this, Observer {
            if (it?.code == "0000") {
                totalCount = it.data.count
                if (product.pageNo == 1) {
                    productListAdapter.setNewData(it.data.commodityList)
                } else {
                    productListAdapter.addData(it.data.commodityList)
                }
            } else if (product.pageNo > 1) {
                // 加载更多失败时退回页码，下次仍取这一页
                product.pageNo--
            }
            // The empty view is set only when the adapter holds no items after this response.
            if (productListAdapter.data.size == 0) {
                productListAdapter.emptyView = EmptyView(this).setEmptyText("暂无该类商品哦~").setImage(R.mipmap.no_filter_good)
            }
            refresh.finishRefresh()
            refresh.finishLoadMore()
            dialog.dismiss()
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs the refresh listener, so returning to this screen refetches page 1 with the current
        // filters and sorts.
        refresh.autoRefresh()
    }
}
