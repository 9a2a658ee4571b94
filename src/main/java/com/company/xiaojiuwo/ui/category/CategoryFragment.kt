/*
 * Shows a category browser: a tab strip of first-level categories, a left list of second-level
 * categories and a two-column product grid that loads in pages. A single mutable Product object
 * holds every query filter: category ids, stock, price order, discount order, label and page. Each
 * control edits that object and then calls listData, which either replaces or appends the grid's
 * contents. Selecting a tab calls secondClassifyList, which rebuilds the left list and then loads
 * page one. A transId posted through JumpHomeManager resets the filters and selects the matching
 * tab, loading the tabs first if there are none yet.
 */
package com.company.xiaojiuwo.ui.category

import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.CategoryLeftAdapter
import com.company.xiaojiuwo.adapter.CategoryRightAdapter
import com.company.xiaojiuwo.adapter.ProductFilterAdapter
import com.company.xiaojiuwo.entity.HomeFirstClassifyList
import com.company.xiaojiuwo.entity.SecondClassifyListEntity
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.home.viewmodel.HomeViewModel
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.company.xiaojiuwo.ui.productlist.viewmodel.ProductViewModel
import com.company.xiaojiuwo.ui.search.SearchActivity
import com.company.xiaojiuwo.views.EmptyView
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_category.*

class CategoryFragment : BaseFragment() {

    val homeViewModel by lazy{ HomeViewModel() }
    val categoryViewModel by lazy{ CategoryViewModel() }
    private val typeAdapter by lazy { CategoryLeftAdapter() }
    private val typeRightAdapter by lazy { CategoryRightAdapter() }

    // Id of the current first-level category; while it is empty, secondClassifyList returns
    // without loading anything.
    var tabSelectId=""

    val viewModel by lazy { ProductViewModel() }
    // Single query object that every filter control edits in place and that listData sends
    // unchanged; pageNo is reset to 1 whenever the grid should start over.
    var product = Product("", "", "", "", "", "", 1, 10, "")

    var tabDatas = arrayListOf<HomeFirstClassifyList.Data.FirstClassify>()
    // Item count from the last successful product response; the load-more listener compares it
    // against pageNo.
    var totalCount=0

    val filterAdapter by lazy { ProductFilterAdapter() }

    override fun init() {
        rc_type.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rc_type.adapter = typeAdapter
        // The dialog opened here is dismissed only by listData's observer, after the first product
        // request finishes.
        dialog.show()
        initDrawer()
        // When a transId is already present, the observer below receives it once it becomes active
        // and loads the tabs itself, so calling getTabInfo here as well would load them twice.
        if (JumpHomeManager.transId.value.isNullOrEmpty()) {
            getTabInfo()
        }
        JumpHomeManager.transId.observe(this, Observer<String> {
            tabSelectId = it

            // Resets the stock, discount, price and label filters and their indicators before
            // switching to the category given by the posted id.
            product.haveGoods = ""
            iv_has_good.setImageResource(R.mipmap.no_goods)
            tv_has_good.setTextColor(resources.getColor(R.color.color_333333))

            product.discountRank = ""
            iv_hot.setImageResource(R.mipmap.price_origal)
            tv_hot.setTextColor(resources.getColor(R.color.color_666666))

            product.priceRank = ""

            product.labelingId = ""
            product.content = ""
            // -1 means no label is selected, which matches the check in tv_sure's click handler.
            filterAdapter.currentPosition = -1
            filterAdapter.notifyDataSetChanged()

            iv_price.setImageResource(R.mipmap.price_origal)
            tv_price.setTextColor(resources.getColor(R.color.color_666666))


            // No tabs yet: load them. getTabInfo then selects the tab with this id.
            if (tabDatas.size == 0) {
                getTabInfo()
            } else {
                // Stays 0 when no tab matches. Each posted runnable reads this variable after the
                // loop has finished, so all of them select the final matched position.
                var homeTabSelectPosition = 0
                for ((i, item) in tabDatas.withIndex()) {
                    if (tabSelectId == item.firstClassifyId) {
                        homeTabSelectPosition = i
                    }
                    // select the matching tab once the tab layout has settled
                    tablayout.postDelayed(Runnable {
                        tablayout.getTabAt(homeTabSelectPosition)?.select()
                    }, 100L)
                }
                // Normalises the id to the chosen tab; for example, an unknown id becomes the
                // first tab's id.
                tabSelectId = tabDatas[homeTabSelectPosition].firstClassifyId

                secondClassifyList()
            }
        })

        // Clicking the row that is already highlighted does nothing, which avoids reloading the
        // same results.
        typeAdapter.setOnItemClickListener { adapter, view, position ->
            if (typeAdapter.currentPosition == position) return@setOnItemClickListener
            typeAdapter.currentPosition = position
            typeAdapter.notifyDataSetChanged()
            // Row 0 is the "all" entry that secondClassifyList adds with an empty id, so it
            // filters by the first-level id only; any other row filters by its second-level id
            // alone.
            if (position == 0) {
                product.firstClassifyId = tabSelectId
                product.secondClassifyId = ""
            } else {
                product.firstClassifyId = ""
                product.secondClassifyId =
                    typeAdapter.data[position].secondClassifyId
            }
            // Empties the grid at once so that products from the previous category do not stay
            // visible while the new page loads.
            typeRightAdapter.data.clear()
            typeRightAdapter.notifyDataSetChanged()
            product.pageNo = 1
            listData()
        }

        rc_detail_type.layoutManager = GridLayoutManager(context, 2)
        rc_detail_type.adapter = typeRightAdapter

        typeRightAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(
                Intent(
                    activity,
                    ProductDetailActivity::class.java
                ).putExtra("commodityId", typeRightAdapter.data[position].commodityId)
            )
        }
    }

    // Listeners are removed before the tabs are rebuilt and added back afterwards, so the
    // automatic selection of the first added tab does not trigger a load; the load is started
    // explicitly below.
    internal fun getTabInfo() {
        homeViewModel.firstClassifyList().observe(this, Observer {
            if (it?.code == "0000") {
                tabDatas.clear()
                tabDatas.addAll(it.data.firstClassifyList)
                tablayout.clearOnTabSelectedListeners()
                tablayout.removeAllTabs()
                tabDatas.forEach { item ->
                    tablayout.addTab(tablayout.newTab().setText(item.firstClassifyName))
                }
                tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        tabSelectId = tabDatas[tab.position].firstClassifyId
                        secondClassifyList()
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {}

                    override fun onTabReselected(tab: TabLayout.Tab) {}
                })
                // 从首页分类跳来时选中传来的分类，否则第一个
                val jumpPosition = tabDatas.indexOfFirst { item -> item.firstClassifyId == tabSelectId }
                // If the id sits at index 3, tab 3 is selected and its listener loads the data. If
                // the id is missing (-1) or at index 0, the first tab, which is already selected,
                // is loaded directly.
                if (jumpPosition > 0) {
                    tablayout.getTabAt(jumpPosition)?.select()
                } else if (tabDatas.isNotEmpty()) {
                    tabSelectId = tabDatas[0].firstClassifyId
                    secondClassifyList()
                }
            }
        })
    }

    // Loads the label options for the side drawer once; choosing a label has no effect until
    // tv_sure applies it.
    private fun initDrawer() {//筛选
        rc_filter.layoutManager = GridLayoutManager(activity, 2)
        rc_filter.adapter = filterAdapter
        viewModel.productFilter().observe(this, Observer {
            if (it != null) {
                if (it.code == "0000") {
                    filterAdapter.setNewData(it.data.commodityLabelList)
                }
            }
        })
    }

    // User and store ids are stamped onto the query on every call, so the current values are
    // always sent.
    private fun listData() {
        product.userId = UserInfoManager.userId
        product.storeId = ShopInfoManager.shopId
        viewModel.productList(product).observe(this, Observer {
            if (it != null) {
                if (it.code == "0000") {
                    totalCount=it.data.count
                    // Page 1 replaces the grid and shows an empty view when there are no results;
                    // later pages are appended.
                    if(product.pageNo==1) {
                        typeRightAdapter.setNewData(it.data.commodityList)
                        if(typeRightAdapter.data.size==0){
                            typeRightAdapter.setEmptyView(context?.let { ctx ->
                                EmptyView(ctx).setEmptyText("暂无相关数据").setImage(R.mipmap.no_filter_good)
                            })
                        }
                    }else{
                        typeRightAdapter.addData(it.data.commodityList)
                    }
                    if(product.pageNo==1) {
                        rc_detail_type.smoothScrollToPosition(0)
                    }
                }
            }

            // 加载更多失败时退回页码，下次仍取这一页
            if (it?.code != "0000" && product.pageNo > 1) product.pageNo--
            cate_refresh.finishRefresh()
            // Both refresh indicators finish and the dialog closes on every response, including
            // null and error responses.
            cate_refresh.finishLoadMore()
            dialog.dismiss()
        })

    }

    // On success, the "all" entry is put first and the query is reset to this first-level category
    // at page 1.
    internal fun secondClassifyList() {
        if (tabSelectId.isEmpty()) {
            return
        }
        typeAdapter.data.clear()
        typeAdapter.notifyDataSetChanged()
        categoryViewModel.secondClassifyList(FirstIdBean(tabSelectId))
            .observe(this, Observer {
                if (it != null) {
                    if (it.code == "0000") {
                        // Position 0 highlights the "all" entry that is inserted below.
                        typeAdapter.currentPosition = 0
                        val categoryList = arrayListOf<SecondClassifyListEntity.Data.SecondClassify>()
                        categoryList.add(SecondClassifyListEntity.Data.SecondClassify(
                            false,
                            "",
                            "全部",
                            ""
                        ))
                        categoryList.addAll(it.data.secondClassifyList)
                        typeAdapter.setNewData(categoryList)

                        product.firstClassifyId = tabSelectId
                        product.secondClassifyId = ""
                        product.pageNo = 1
                        listData()
                    }
                }
            })
    }

    override fun setListener() {
        super.setListener()
        search_view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(activity,SearchActivity::class.java))
            }
        })
        // haveGoods goes from "" to "1", then alternates between "2" and "1"; "1" shows the
        // in-stock icon in the accent colour.
        rl_has_good.setOnClickListener {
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
            listData()
        }
        // Toggles priceRank between "1" (up icon) and "2" (down icon) and clears discountRank, so
        // after this click only the price order is set.
        rl_price.setOnClickListener {
            if (product.priceRank == "1") {
                product.priceRank = "2"

                iv_price.setImageResource(R.mipmap.price_down)
                tv_price.setTextColor(resources.getColor(R.color.color_0085f6))
            } else if (product.priceRank == "" || product.priceRank == "2") {
                product.priceRank = "1"

                tv_price.setTextColor(resources.getColor(R.color.color_0085f6))
                iv_price.setImageResource(R.mipmap.price_up)
            }
            product.discountRank = ""
            iv_hot.setImageResource(R.mipmap.price_origal)
            tv_hot.setTextColor(resources.getColor(R.color.color_666666))

            product.pageNo = 1
            listData()
        }
        // Mirrors the price toggle: discountRank alternates between "1" and "2", and priceRank is
        // cleared along with its indicator.
        rl_hot.setOnClickListener {
            if (product.discountRank == "1") {
                product.discountRank = "2"
                product.priceRank = ""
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
            listData()
        }
        rl_search.setOnClickListener {
            drawer.openDrawer(Gravity.RIGHT)
        }
        // Only marks the choice in the drawer; the query does not change until tv_sure is pressed.
        filterAdapter.setOnItemClickListener { adapter, view, position ->
            filterAdapter.currentPosition = position
            filterAdapter.notifyDataSetChanged()
        }
        // Clears the selection in the drawer only; labelingId keeps its value until tv_sure is
        // pressed.
        reset.setOnClickListener {
            filterAdapter.currentPosition = -1
            filterAdapter.notifyDataSetChanged()
        }
        // With no label selected (-1), the label filter is cleared; otherwise the selected
        // option's value is sent.
        tv_sure.setOnClickListener {
            if (filterAdapter.currentPosition == -1) {
                product.labelingId = ""
            } else {
                product.labelingId =
                    filterAdapter.data[filterAdapter.currentPosition].value
            }

            drawer.closeDrawer(Gravity.RIGHT)
            product.pageNo = 1
            listData()
        }

        cate_refresh.setOnRefreshListener {
            product.pageNo = 1
            listData()
        }

        // For example, when totalCount is 3 and pageNo is 3, loading stops; when totalCount is 5
        // and pageNo is 2, page 3 is requested.
        cate_refresh.setOnLoadMoreListener {
            // nothing more to load once the page number reaches the total count
            if(totalCount<=product.pageNo){
                cate_refresh.finishLoadMore()
            }else{
                product.pageNo++
                listData()
            }
        }
    }

    override fun setContentView() = R.layout.fragment_category

    override fun onResume() {
        super.onResume()
        // Triggers the refresh listener, so every resume reloads page 1 with the current filters.
        cate_refresh.autoRefresh()
    }
}
