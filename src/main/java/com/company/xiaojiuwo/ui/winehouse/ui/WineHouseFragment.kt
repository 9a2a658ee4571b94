/*
 * Shows a wine-house screen with a banner carousel, a list of activities and a two-column grid of
 * recommended products, all loaded through the view model. The entry point is refresh(pubsId,
 * position). It stores the id, sets the header background, then fetches the activities and page 1
 * of the recommendations. Pull-to-refresh repeats those fetches with the stored id, and load-more
 * moves page forward until it reaches totalPage. Both fetch callbacks end the refresh and
 * load-more animations. The recommendation callback uses the requested page to decide whether to
 * replace or append items.
 */
package com.company.xiaojiuwo.ui.winehouse.ui

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.ActivityProductAdapter
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.company.xiaojiuwo.ui.winehouse.adapter.WineHouseAdapter
import com.company.xiaojiuwo.ui.winehouse.adapter.WineHouseBannerAdapter
import com.company.xiaojiuwo.ui.winehouse.entity.request.PubsBean
import com.company.xiaojiuwo.ui.winehouse.entity.request.PubsRecommendBean
import com.company.xiaojiuwo.ui.winehouse.entity.response.Carousel
import com.company.xiaojiuwo.ui.winehouse.viewmodel.WineHouseViewModel
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.listener.OnPageChangeListener

class WineHouseFragment : BaseFragment() {

    /**
     * Built by direct construction on first access and kept for the fragment's lifetime, so every
     * request goes through the same instance.
     */
    private val wineHouseViewModel by lazy {
        WineHouseViewModel()
    }

    private val wineHouseAdapter by lazy {
        WineHouseAdapter()
    }

    private val recommendAdapter by lazy { ActivityProductAdapter() }

    override fun init() {
        requireView().findViewById<RecyclerView>(R.id.rc_wine_house).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rc_wine_house).adapter = wineHouseAdapter

        // Two columns per row; both scroll checks return false, so the recommendation rows move
        // only with whatever contains this RecyclerView.
        requireView().findViewById<RecyclerView>(R.id.rc_recommend).layoutManager =
            object : GridLayoutManager(context, 2) {
                //禁止滑动
                override fun canScrollVertically(): Boolean {
                    return false
                }

                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
        requireView().findViewById<RecyclerView>(R.id.rc_recommend).adapter = recommendAdapter

    }

    override fun initStatusBar() {
        // Gives the status bar and navigation bar the same theme colour and uses dark status-bar
        // text so it stays readable on that colour.
        ImmersionBar
            .with(this)
            .statusBarColorTransformEnable(false)
            .keyboardEnable(false)
            .fitsSystemWindows(true)
            .keyboardEnable(true)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.home_page_theme_top)
            .statusBarColor(R.color.home_page_theme_top)
            .init()
    }

    override fun setListener() {
        super.setListener()
        // Reuses the pubsId saved by refresh(); before that first call it is still the initial
        // empty string.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .setOnRefreshListener {
                findPubsActivityList(pubsId, ShopInfoManager.shopId)
                // Reset before the request because the callback replaces the list only when the
                // requested page is 1.
                page = 1
                findPubsRecommendCommList(ShopInfoManager.shopId, page, 10)
            }

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .setOnLoadMoreListener {
                // totalPage comes from the last successful recommendation response, e.g. with
                // totalPage 3 and page 3 no request is made. It is 0 until a response arrives, so
                // load-more stops at once.
                if (page >= totalPage) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                        .finishLoadMoreWithNoMoreData()
                    return@setOnLoadMoreListener
                }
                // Advanced before the request; if the request fails, the callback moves the field
                // back one page.
                page += 1
                findPubsRecommendCommList(ShopInfoManager.shopId, page, 10)
            }

        // Only taps on the tv_img child open the activity detail; other child views do nothing.
        wineHouseAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_img -> {
                    startActivity(
                        Intent(
                            activity,
                            WineHouseDetailActivity::class.java
                        ).putExtra("pubsActivityId", wineHouseAdapter.data[position].id)
                    )
                }
                else -> {

                }
            }
        }

        recommendAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(
                Intent(
                    activity,
                    ProductDetailActivity::class.java
                ).putExtra(
                    "commodityId",
                    recommendAdapter.data[position].commodityId
                )
            )
        }
    }

    override fun setContentView(): Int {
        return R.layout.fragment_wine_house
    }

    /**
     * Order matters: pubsId is saved before the fetches, so a later pull-to-refresh reloads the
     * same wine house.
     */
    fun refresh(pubsId: String, position: Int) {
        this.pubsId = pubsId
        changeStyle(position)
        findPubsActivityList(pubsId, ShopInfoManager.shopId)
        page = 1
        findPubsRecommendCommList(ShopInfoManager.shopId, page, 10)
    }

    /**
     * Shared by refresh() and the pull-to-refresh listener.
     */
    private var pubsId: String = ""

    private fun findPubsActivityList(pubsId: String, shopId: String) {
        wineHouseViewModel.findPubsActivityList(PubsBean(pubsId, shopId))
            .observe(this, Observer {
                // "0000" is treated as success. A null response gives a null code and fails the
                // check, so the lists are left unchanged, but the animations below still stop.
                if (it?.code.equals("0000")) {
                    // With an empty carousel the whole header is hidden instead of showing an
                    // empty banner.
                    if (it.data.carouselList.isNotEmpty()) {
                        initBanner(it.data.carouselList)
                        requireView().findViewById<View>(R.id.home_header).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<View>(R.id.home_header).visibility = View.GONE
                    }
                    wineHouseAdapter.setNewData(it.data.activityList)
                }
                // Both finish calls run because either the refresh gesture or the load-more
                // gesture may have started this request.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                    .finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                    .finishLoadMore()
            })
    }

    private fun initBanner(carouselList: List<Carousel>) {
        // A new adapter and listeners are attached each time data arrives, so the banner always
        // reflects the latest carousel list.
        val adapter = WineHouseBannerAdapter(carouselList)
        requireView().findViewById<Banner<Any, WineHouseBannerAdapter>>(R.id.banner)
            .setAdapter(adapter)
        requireView().findViewById<Banner<Any, WineHouseBannerAdapter>>(R.id.banner).start()
        requireView().findViewById<TextView>(R.id.tv_current).visibility = View.VISIBLE
        // Counter is 1-based: with 4 slides it starts at "1/4".
        requireView().findViewById<TextView>(R.id.tv_current).text = "1/" + carouselList.size
        requireView().findViewById<Banner<Any, WineHouseBannerAdapter>>(R.id.banner).addOnPageChangeListener(object :
            OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Adds 1 to the selected position, e.g. position 2 of 4 slides shows "3/4".
                requireView().findViewById<TextView>(R.id.tv_current).text =
                    (position + 1).toString() + "/" + carouselList.size
            }
        })
        // A tap routes by the column2 value of the tapped carousel entry.
        adapter.setOnBannerListener(OnBannerListener<Any?> { data, position ->
            RouterManager.routerByConfig(
                requireActivity(),
                adapter.getData(position).column2
            )
        })
    }

    var totalPage = 0

    /**
     * Last requested recommendation page; pull-to-refresh and refresh() reset it to 1.
     */
    var page = 1

    /**
     * The page parameter shadows the field, so the callback sees the page that was requested, not
     * a later value of the field; this.page is the field.
     */
    private fun findPubsRecommendCommList(shopId: String, page: Int, pageSize: Int) {
        wineHouseViewModel.findPubsRecommendCommList(
            PubsRecommendBean(shopId, page, pageSize)
        ).observe(this, Observer {
            if (it?.code.equals("0000")) {
                totalPage = it.data.totalPage
                // Page 1 replaces the grid contents, and later pages append to them.
                if (page == 1) {
                    recommendAdapter.setNewData(it.data.commodityList)
                } else {
                    recommendAdapter.addData(it.data.commodityList)
                }
            } else if (page > 1) {
                // 加载更多失败时退回页码，下次仍取这一页
                this.page = page - 1
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                .finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                .finishLoadMore()
        })
    }

    /**
     * Position 1 selects one header background; every other position, including 0 and negatives,
     * selects the other.
     */
    private fun changeStyle(position: Int) {
        when (position) {
            1 -> {
                requireView().findViewById<RelativeLayout>(R.id.rel_banner).background =
                    resources.getDrawable(R.drawable.shape_home_top_bg_2)
            }
            else -> {
                requireView().findViewById<RelativeLayout>(R.id.rel_banner).background =
                    resources.getDrawable(R.drawable.shape_home_top_bg_3)
            }
        }
    }

}
