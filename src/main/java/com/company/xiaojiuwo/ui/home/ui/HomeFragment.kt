/*
 * Drives the home tab: init wires every RecyclerView to its lazily created adapter, shows the
 * inherited loading dialog and then waits on HomeFramentShopInfoManager.shopInfo. Each shop
 * emission saves the shop and reloads the banner, first-classify grid, life-service slots,
 * activity banner rows and five boutique sections, and the fifth boutique reply closes the dialog.
 * The tab bar and the embedded WineHouseFragment load once, independent of the shop: tab 0 shows
 * the home scroll view, and any other tab hides it and refreshes that fragment with the tab's
 * pubsId. The flash-sale hot list stores phaseId, which the top-function routing and the
 * flash-sale clicks read, and starts a countdown that fetches the list again when it ends;
 * onDestroyView cancels that timer.
 */
package com.company.xiaojiuwo.ui.home.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.ActivityProductAdapter
import com.company.xiaojiuwo.adapter.HomeTopAdaper
import com.company.xiaojiuwo.adapter.HomeTopNewAdaper
import com.company.xiaojiuwo.entity.BannerLinkAndroid
import com.company.xiaojiuwo.entity.HomeFirstClassifyList
import com.company.xiaojiuwo.entity.HomeJpEntity
import com.company.xiaojiuwo.entity.HomeTopFunctionEntity
import com.company.xiaojiuwo.entity.QRCodeInfoEntity
import com.company.xiaojiuwo.manager.HomeFramentShopInfoManager
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.cutprice.CutActiveActivity
import com.company.xiaojiuwo.ui.dialog.CommonDialog
import com.company.xiaojiuwo.ui.dialog.HomeBannerDialog
import com.company.xiaojiuwo.ui.dialog.UserAgreementDialog
import com.company.xiaojiuwo.ui.find.FindActiveListActivity
import com.company.xiaojiuwo.ui.flashsale.adapter.FlashSaleActivityHotAdapter
import com.company.xiaojiuwo.ui.flashsale.entity.request.FlashSaleActivityHotListBean
import com.company.xiaojiuwo.ui.flashsale.ui.FlashSaleActivity
import com.company.xiaojiuwo.ui.flashsale.viewmodel.FlashSaleViewModel
import com.company.xiaojiuwo.ui.groupbuy.GroupBuyBean
import com.company.xiaojiuwo.ui.groupbuy.GroupBuyViewModel
import com.company.xiaojiuwo.ui.home.adapter.HomeActiveHorAdapter
import com.company.xiaojiuwo.ui.home.adapter.HomeActiveVerAdapter
import com.company.xiaojiuwo.ui.home.adapter.HomeLifeAdapter
import com.company.xiaojiuwo.ui.home.entity.request.CutPriceListBean
import com.company.xiaojiuwo.ui.home.entity.request.HomeJpBean
import com.company.xiaojiuwo.ui.home.entity.request.HomeLifeBean
import com.company.xiaojiuwo.ui.home.entity.request.TypeInfo
import com.company.xiaojiuwo.ui.home.entity.response.Banner
import com.company.xiaojiuwo.ui.home.viewmodel.HomeViewModel
import com.company.xiaojiuwo.ui.logandregister.LoginActivity
import com.company.xiaojiuwo.ui.news.NewsActivity
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.company.xiaojiuwo.ui.productlist.ui.ProductListActivity
import com.company.xiaojiuwo.ui.search.SearchActivity
import com.company.xiaojiuwo.ui.selectshop.ui.SelectShopActivity
import com.company.xiaojiuwo.ui.shoppingcar.AddShoppingCarBean
import com.company.xiaojiuwo.ui.shoppingcar.ShoppingCarCountBean
import com.company.xiaojiuwo.ui.vip.ui.VipActivity
import com.company.xiaojiuwo.ui.winehouse.entity.response.FindPubsNameListEntity
import com.company.xiaojiuwo.ui.winehouse.ui.WineHouseFragment
import com.company.xiaojiuwo.ui.winehouse.viewmodel.WineHouseViewModel
import com.company.xiaojiuwo.utils.AssetsReadUtil
import com.company.xiaojiuwo.utils.Base64Utils
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.utils.TimeUtils
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.Utils
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.youth.banner.listener.OnBannerListener
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.bean.ZxingConfig

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * 功能：首页
 */
class HomeFragment : BaseFragment() {

    //辅助扫描码相关属性
    val TAG: String = "HomeFragment"
    /**
     * Request code for the scan screen; startScan sends it and onActivityResult only handles
     * results that carry the same value, so both must stay in step.
     */
    private var REQUEST_CODE_SCAN = 0x0000

    /**
     * Set true just before a cart request and cleared when its reply arrives, so taps on
     * add-to-cart while a request is pending are ignored.
     */
    var isAddCar = false                //加购防抖

    //viewModel初始化
    val viewModel by lazy(HomeViewModelFactory::invoke)
    /**
     * wineHouseViewModel supplies the tab names, groupBuyViewModel is read only by
     * getGroupBuyList, and flashSaleViewModel feeds the hot flash-sale list.
     */
    val wineHouseViewModel by lazy(WineHouseViewModelFactory::invoke)
    val groupBuyViewModel by lazy(GroupBuyViewModelFactory::invoke)
    val flashSaleViewModel by lazy(FlashSaleViewModelFactory::invoke)

    //声明定义各个首页模块adapter
    //顶部列表1
    val topTenAdapter by lazy(TopTenAdapterFactory::invoke)
    //顶部列表2
    val topFunctionAdaper by lazy(TopFunctionAdaperFactory::invoke)
    //活动列表（纵）
    val activeVerAdapter by lazy(ActiveVerAdapterFactory::invoke)
    //活动列表（横）
    val activeHorAdapter by lazy(ActiveHorAdapterFactory::invoke)
    //生活服务普通列表
    val homeLifeAdapter by lazy(HomeLifeAdapterFactory::invoke)
    //精品1列表
    val jp1Adapter by lazy(Jp1AdapterFactory::invoke)
    //精品2列表
    val jp2Adapter by lazy(Jp2AdapterFactory::invoke)
    //精品3列表
    val jp3Adapter by lazy(Jp3AdapterFactory::invoke)
    //精品4列表
    val jp4Adapter by lazy(Jp4AdapterFactory::invoke)
    //精品5列表
    val jp5Adapter by lazy(Jp5AdapterFactory::invoke)

    //首页添加的单品秒杀
    val flashSaleActivityHotAdapter by lazy(FlashSaleActivityHotAdapterFactory::invoke)

    //导入首页酒馆列表
    var wineHouseFragment = WineHouseFragment()

    //秒杀期号
    private var phaseId = ""
    //秒杀倒计时，视图销毁时停掉
    private var countDownTimer: CountDownTimer? = null
    /**
     * pubsId of the most recently selected non-home tab, passed to wineHouseFragment.refresh.
     */
    private var tabSelectId = ""

    //各模块分类id记录
    var firstId = ""
    /**
     * Each of firstId to fiveId holds activityList[0].id of one boutique reply in initJp. They are
     * numbered by display slot, not by request type: slot 3 requests type 5, slot 4 type 3 and
     * slot 5 type 4.
     */
    var secondId = ""
    var thirdId = ""
    var fourId = ""
    var fiveId = ""

    /**
     * Lazy because requireContext needs an attached fragment; it centre-crops and then rounds
     * corners by 5dp converted to pixels, for the boutique header images.
     */
    val options by lazy {
        RequestOptions().transforms(
            CenterCrop(), RoundedCorners(
                Utils.dp2px(requireContext(), 5f)
            )
        )
    }


    /**
     * Matches the position-0 branch of changeStyle, so the bar looks the same before any tab is
     * picked and after returning to the home tab; the later keyboardEnable(true) is the value in
     * effect.
     */
    override fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarColorTransformEnable(false)
            .keyboardEnable(false)
            .fitsSystemWindows(true)
            .keyboardEnable(true)
            .statusBarDarkFont(false)
            .navigationBarColor(R.color.home_page_theme_top)
            .statusBarColor(R.color.home_page_theme_top)
            .init();
    }

    override fun init() {
        // A two-column grid with scrolling turned off both ways, so the list never scrolls by
        // itself and lays out every row; each item here is a pair of banners built in
        // initBannerInfo.
        requireView().findViewById<RecyclerView>(R.id.rc_active_ver).layoutManager = object : GridLayoutManager(context, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rc_active_ver).adapter = activeVerAdapter
        // Only the horizontal activity list also turns off nested scrolling.
        requireView().findViewById<RecyclerView>(R.id.rc_active_hor).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rc_active_hor).layoutManager = object : GridLayoutManager(context, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rc_active_hor).adapter = activeHorAdapter
        // 一级分类网格，点击跳到分类页
        requireView().findViewById<RecyclerView>(R.id.rc_top_ten).layoutManager = GridLayoutManager(context, 5)
        requireView().findViewById<RecyclerView>(R.id.rc_top_ten).adapter = topTenAdapter

        // The five boutique grids share the same fixed two-column, non-scrolling layout; each ends
        // with the blank commodity cell that initJp appends.
        requireView().findViewById<RecyclerView>(R.id.rc_jp1).layoutManager = object : GridLayoutManager(context, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rc_jp1).adapter = jp1Adapter

        requireView().findViewById<RecyclerView>(R.id.rc_jp2).layoutManager = object : GridLayoutManager(context, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rc_jp2).adapter = jp2Adapter

        requireView().findViewById<RecyclerView>(R.id.rc_jp3).layoutManager = object : GridLayoutManager(context, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rc_jp3).adapter = jp3Adapter

        requireView().findViewById<RecyclerView>(R.id.rc_jp4).layoutManager = object : GridLayoutManager(context, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rc_jp4).adapter = jp4Adapter

        requireView().findViewById<RecyclerView>(R.id.rc_jp5).layoutManager = object : GridLayoutManager(context, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rc_jp5).adapter = jp5Adapter

        // Hot flash-sale items run in one horizontal row.
        requireView().findViewById<RecyclerView>(R.id.rv_flash_sale_activity_hot).layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_flash_sale_activity_hot).adapter = flashSaleActivityHotAdapter

        // Memory and disk caching are both skipped, so this bundled image is decoded again on
        // every init.
        Glide.with(requireActivity()).load(R.mipmap.image_home_activity).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(requireView().findViewById<ImageView>(R.id.iv_activity))

        // Stays visible until the fifth boutique section answers in initJp.
        dialog.show()
        // Observed with the fragment as lifecycle owner; every emission, such as a newly chosen
        // shop, repeats all five loaders below, and only the fifth boutique reply inside initJp
        // dismisses the dialog.
        HomeFramentShopInfoManager.shopInfo.observe(this) {
            ShopInfoManager.saveShopInfo(it)
            requireView().findViewById<TextView>(R.id.tv_location).text = it.shopName
            requireView().findViewById<TextView>(R.id.tv_shop_score).text = it.storesScore
            initBanner()
            initTopTen()
            initLifeInfo()
            initBannerInfo()
            initJp()
        }

        // Tabs and the wine-house fragment are set up once here, not per shop emission.
        getTabInfo()
        // Puts wineHouseFragment into fl_content; that container only becomes visible when a
        // non-home tab is selected.
        replaceFragment(wineHouseFragment)

        //用户协议未同意时先弹出协议
        if (! SPUtils.getInstance().getBoolean("user_agreement", false)) {
            UserAgreementDialog.start(requireActivity()) {
                getBannerInfo()
            }
        }
        else {
            getBannerInfo()
        }

        // First fetch of the hot flash-sale list; later fetches come from the countdown's
        // onFinish.
        getFlashSaleActivityHotList()
    }

    /**
     * Each of the five sections follows the same steps: request by type, keep the first activity
     * id, load the header photo, append a blank commodity and hand the list to the adapter. A code
     * other than "0000" leaves the section as it was; an exception, for example from an empty
     * activityList, is printed and skips the rest of that section's update.
     */
    private fun initJp() {
        //精品1
        viewModel.homeJp(HomeJpBean(type = "1")).observe(this) {
            if (it?.code == "0000") {
                try {
                    firstId = it.data.activity.activityList[0].id
                    // The context check skips the image when the fragment is detached by the time
                    // the reply arrives, while requireView still needs the view.
                    this.context?.let {context ->
                        Glide.with(context)
                            .load("http://cdn.shop.example/" + it.data.activity.activityPhoto)
                            .apply(options)
                            .into(requireView().findViewById<ImageView>(R.id.iv_jp_1))
                    }
                    // The appended commodity has an empty name, which the click listener in
                    // setListener reads as "open this slot's product list". Example: three
                    // products become four cells, and tapping the fourth acts like tapping
                    // iv_jp_1.
                    it.data.activity.commodityList = it.data.activity.commodityList + HomeJpEntity.Data.Activity.Commodity("", "", arrayListOf(), "", "", "", 0, false, "", "", "", "")
                    jp1Adapter.setNewData(it.data.activity.commodityList)
                }
                catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }
        //精品2
        viewModel.homeJp(HomeJpBean(type = "2")).observe(this) {
            // Same steps as slot 1, targeting iv_jp_2 and jp2Adapter.
            if (it?.code == "0000") {
                try {
                    secondId = it.data.activity.activityList[0].id
                    this.context?.let {context ->
                        Glide.with(context)
                            .load("http://cdn.shop.example/" + it.data.activity.activityPhoto)
                            .apply(options)
                            .into(requireView().findViewById<ImageView>(R.id.iv_jp_2))
                    }

                    it.data.activity.commodityList = it.data.activity.commodityList + HomeJpEntity.Data.Activity.Commodity("", "", arrayListOf(), "", "", "", 0, false, "", "", "", "")
                    jp2Adapter.setNewData(it.data.activity.commodityList)
                }
                catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }
        //精品3
        viewModel.homeJp(HomeJpBean(type = "5")).observe(this) {
            // Slot 3 requests type "5"; the rest matches slot 1.
            if (it?.code == "0000") {
                try {
                    thirdId = it.data.activity.activityList[0].id
                    this.context?.let {context ->
                        Glide.with(context)
                            .load("http://cdn.shop.example/" + it.data.activity.activityPhoto)
                            .apply(options)
                            .into(requireView().findViewById<ImageView>(R.id.iv_jp_3))
                    }

                    it.data.activity.commodityList = it.data.activity.commodityList + HomeJpEntity.Data.Activity.Commodity("", "", arrayListOf(), "", "", "", 0, false, "", "", "", "")
                    jp3Adapter.setNewData(it.data.activity.commodityList)
                }
                catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }
        //精品4
        viewModel.homeJp(HomeJpBean(type = "3")).observe(this) {
            // Slot 4 requests type "3".
            if (it?.code == "0000") {
                try {
                    fourId = it.data.activity.activityList[0].id
                    this.context?.let {context ->
                        Glide.with(context)
                            .load("http://cdn.shop.example/" + it.data.activity.activityPhoto)
                            .apply(options)
                            .into(requireView().findViewById<ImageView>(R.id.iv_jp_4))
                    }

                    it.data.activity.commodityList = it.data.activity.commodityList + HomeJpEntity.Data.Activity.Commodity("", "", arrayListOf(), "", "", "", 0, false, "", "", "", "")
                    jp4Adapter.setNewData(it.data.activity.commodityList)
                }
                catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }
        //精品5
        viewModel.homeJp(HomeJpBean(type = "4")).observe(this) {
            // Slot 5 requests type "4", and its callback is the one that ends the loading dialog.
            if (it?.code == "0000") {
                try {
                    fiveId = it.data.activity.activityList[0].id
                    this.context?.let {context ->
                        Glide.with(context)
                            .load("http://cdn.shop.example/" + it.data.activity.activityPhoto)
                            .apply(options)
                            .into(requireView().findViewById<ImageView>(R.id.iv_jp_5))
                    }

                    it.data.activity.commodityList = it.data.activity.commodityList + HomeJpEntity.Data.Activity.Commodity("", "", arrayListOf(), "", "", "", 0, false, "", "", "", "")
                    jp5Adapter.setNewData(it.data.activity.commodityList)
                }
                catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
            // The loading dialog shown in init is dismissed here, once the fifth section has
            // answered, whether or not it succeeded.
            dialog.dismiss()
        }
    }

    /**
     * Fills three fixed life-service slots from the first three commodities, each with name, a "¥
     * " price and an image under the image host prefix. With fewer than three items the indexing
     * throws after the earlier slots are filled: two items fill slots 1 and 2 and leave slot 3
     * unchanged.
     */
    private fun initLifeInfo() {
        // Fixed activity id for the life-service block.
        viewModel.commodityList(HomeLifeBean(activityId = "fa5689c1c6d34c5aba7f85544a9a1a09")).observe(this) {
            if (it?.code == "0000") {
                try {
                    val commodityList = it.data.activity.commodityList
                    requireView().findViewById<TextView>(R.id.tv_life_name1).text = commodityList[0].commodityName
                    requireView().findViewById<TextView>(R.id.tv_life_price1).text = "¥ ${commodityList[0].retailPrice}"
                    Glide.with(this).load("http://cdn.shop.example/${commodityList[0].commodityUrl}").into(requireView().findViewById<ImageView>(R.id.iv_product1))

                    requireView().findViewById<TextView>(R.id.tv_life_name2).text = commodityList[1].commodityName
                    requireView().findViewById<TextView>(R.id.tv_life_price2).text = "¥ ${commodityList[1].retailPrice}"
                    Glide.with(this).load("http://cdn.shop.example/${commodityList[1].commodityUrl}").into(requireView().findViewById<ImageView>(R.id.iv_product2))

                    requireView().findViewById<TextView>(R.id.tv_life_name3).text = commodityList[2].commodityName
                    requireView().findViewById<TextView>(R.id.tv_life_price3).text = "¥ ${commodityList[2].retailPrice}"
                    Glide.with(this).load("http://cdn.shop.example/${commodityList[2].commodityUrl}").into(requireView().findViewById<ImageView>(R.id.iv_product3))
                }
                catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }
    }

    /**
     * Banner list type "6" is cut up by index: indices 0 to 3 are not used here, 4 to 11 become
     * four horizontal rows (4,5), (6,7), (8,9) and (10,11), and 12 onward become vertical rows of
     * two.
     */
    private fun initBannerInfo() {
        viewModel.bannerInfo(TypeInfo("6")).observe(this) {
            if (it?.code == "0000") {
                try {
                    val bannerList = it.data.bannerList

                    val horRows = arrayListOf<ArrayList<Banner>>()
                    // With fewer than 12 banners this loop throws, so neither adapter is updated
                    // and getCutPriceList is not called.
                    for (i in 4 until 12 step 2) {
                        val row = arrayListOf<Banner>()
                        row.add(bannerList[i])
                        row.add(bannerList[i + 1])
                        horRows.add(row)
                    }

                    activeHorAdapter.setNewData(horRows)

                    // The cut-price flipper is only loaded after the horizontal rows succeed.
                    getCutPriceList()

                    val verRows = arrayListOf<ArrayList<Banner>>()
                    // Pairs are read as (i, i+1). With 15 banners the rows (12,13) are built, then
                    // i=14 reads index 15 and throws, so the vertical adapter keeps its old data.
                    for (i in 12 until bannerList.size step 2) {
                        val row = arrayListOf<Banner>()
                        row.add(bannerList[i])
                        row.add(bannerList[i + 1])
                        verRows.add(row)
                    }

                    activeVerAdapter.setNewData(verRows)
                }
                catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }
    }

    /**
     * The function grid comes from the bundled asset home_function_data.json and is parsed again
     * on every shop emission; the first-classify list arrives from the network afterwards.
     */
    private fun initTopTen() {
        //初始化顶部功能
        requireView().findViewById<RecyclerView>(R.id.top_rc).layoutManager = object : GridLayoutManager(context, 5) {

            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.top_rc).adapter = topFunctionAdaper
        var entity = gson.fromJson(
            AssetsReadUtil.getFromAssets(
                activity,
                "home_function_data.json"
            ), HomeTopFunctionEntity::class.java
        )
        topFunctionAdaper.setNewData(entity.data.functionList)

        // topTenAdapter's data is also read by the boutique banner taps and the blank boutique
        // cells in setListener.
        viewModel.firstClassifyList().observe(this) {
            if (it?.code == "0000") {
                try {
                    topTenAdapter.setNewData(it.data.firstClassifyList)
                }
                catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }
    }

    /**
     * Acts only on child clicks whose view is iv_add_car. The login check comes before the
     * isAddCar check, so a logged-out tap opens the login page and never sets the flag.
     */
    private fun addToCar(viewId: Int, commodityId: String) {
        if (viewId == R.id.iv_add_car) {
            if (! UserInfoManager.isLogin) {
                UserInfoManager.startLoginPage()
                return
            }
            if (isAddCar) return
            isAddCar = true

            // Any reply that is null or not "0000" is shown as the out-of-stock toast; in both
            // cases the flag is cleared afterwards, so the next tap is accepted.
            ShoppingCarCountManager.addToShoppingCar(AddShoppingCarBean(commodityId = commodityId)).observe(
                this
            ) {
                if (it?.code == "0000") {
                    ToastUtils.showShort("添加购物车成功")
                    // Refreshes the cart count badge.
                    ShoppingCarCountManager.getShoppingCarTotalCount(ShoppingCarCountBean()).observe(this, AddToCarObserver)
                }
                else {
                    ToastUtils.showShort("库存不足")
                }
                dialog.dismiss()
                isAddCar = false
            }
        }
    }
    private fun initBanner() {
        viewModel.banner().observe(this, InitBannerObserver(this))
    }
    /**
     * Routes a banner by carouselType: "1" opens the activity list with banner.activity, "2" opens
     * product detail with banner.comm, and any other value passes linkUrlAnd to RouterManager.
     * Exceptions are printed, so a malformed banner does nothing. The activity rows and the popup
     * banner dialog both call it.
     */
    internal fun bannerJumpInfo(banner: Banner) {
        try {
            when(banner.carouselType) {
                "1" -> {
                    startActivity(Intent(activity, FindActiveListActivity::class.java).putExtra("activityId", banner.activity))
                }
                "2" -> {
                    startActivity(Intent(activity, ProductDetailActivity::class.java).putExtra("commodityId", banner.comm))
                }
                else -> {
                    RouterManager.routerByConfig(requireActivity(), banner.linkUrlAnd)
                }
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setListener() {
        super.setListener()

        requireView().findViewById<LinearLayout>(R.id.ll_select_shop).setOnClickListener {
            startActivity(Intent(activity, SelectShopActivity::class.java))
        }

        // A classify tap starts no screen itself: it posts 1 to jumpTo and the tapped
        // firstClassifyId to transId, for whatever observes those values; postValue delivers them
        // later on the main thread.
        topTenAdapter.setOnItemClickListener { adapter, _, position ->
            JumpHomeManager.jumpTo.postValue(1)
            JumpHomeManager.transId.postValue((adapter.data[position] as HomeFirstClassifyList.Data.FirstClassify).firstClassifyId)
        }

        // The function's link is JSON for BannerLinkAndroid. For FlashSaleActivity the id is
        // swapped for the current phaseId, which is "" until the hot list has loaded, and the
        // object is serialized again. If parsing throws, bean stays null and the raw link string
        // is routed unchanged.
        topFunctionAdaper.setOnItemClickListener { adapter, view, position ->
            var bean: BannerLinkAndroid? = null
            try {
                bean = Gson().fromJson((adapter.data[position] as HomeTopFunctionEntity.Data.Function).link, BannerLinkAndroid::class.java)
                if (bean.name == "FlashSaleActivity") {
                    bean.id = phaseId
                }
            }
            catch (exception: Exception) {
                exception.printStackTrace()
            }

            RouterManager.routerByConfig(requireActivity(), if (bean != null) Gson().toJson(bean) else (adapter.data[position] as HomeTopFunctionEntity.Data.Function).link)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_search).setOnClickListener {
            startActivity(Intent(activity, SearchActivity::class.java))
        }

        requireView().findViewById<ImageView>(R.id.iv_jp_1).setOnClickListener {
            // The five boutique banners open product lists for fixed positions of the
            // first-classify list: slots 1 to 5 use positions 4, 2, 5, 0 and 3. A tap opens
            // nothing while that list has not loaded or is too short for its position.
            if (topTenAdapter.data.size > 4) startActivity(Intent(activity, ProductListActivity::class.java).putExtra("firstClassifyId", topTenAdapter.data[4].firstClassifyId))
        }

        requireView().findViewById<ImageView>(R.id.iv_jp_2).setOnClickListener {
            if (topTenAdapter.data.size > 2) startActivity(Intent(activity, ProductListActivity::class.java).putExtra("firstClassifyId", topTenAdapter.data[2].firstClassifyId))
        }

        requireView().findViewById<ImageView>(R.id.iv_jp_3).setOnClickListener {
            if (topTenAdapter.data.size > 5) startActivity(Intent(activity, ProductListActivity::class.java).putExtra("firstClassifyId", topTenAdapter.data[5].firstClassifyId))
        }

        requireView().findViewById<ImageView>(R.id.iv_jp_4).setOnClickListener {
            if (topTenAdapter.data.size > 0) startActivity(Intent(activity, ProductListActivity::class.java).putExtra("firstClassifyId", topTenAdapter.data[0].firstClassifyId))
        }

        requireView().findViewById<ImageView>(R.id.iv_jp_5).setOnClickListener {
            if (topTenAdapter.data.size > 3) startActivity(Intent(activity, ProductListActivity::class.java).putExtra("firstClassifyId", topTenAdapter.data[3].firstClassifyId))
        }

        // Each row holds two banners: fl1 routes the first and fl2 the second.
        activeHorAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id) {
                R.id.fl1 -> {
                    bannerJumpInfo((adapter.data[position] as ArrayList<Banner>)[0])
                }
                R.id.fl2 -> {
                    bannerJumpInfo((adapter.data[position] as ArrayList<Banner>)[1])
                }
            }
        }

        activeVerAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id) {
                R.id.fl1 -> {
                    bannerJumpInfo((adapter.data[position] as ArrayList<Banner>)[0])
                }
                R.id.fl2 -> {
                    bannerJumpInfo((adapter.data[position] as ArrayList<Banner>)[1])
                }
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.ll_life_container).setOnClickListener(LifeContainerClickListener(this))

        // A cell with an empty commodityName is the blank one appended in initJp; clicking iv_jp_1
        // reuses that banner's classify-position logic, and every other cell opens product detail
        // for its commodityId.
        jp1Adapter.setOnItemClickListener { _, _, position ->
            if (jp1Adapter.data[position].commodityName == "") {
                requireView().findViewById<ImageView>(R.id.iv_jp_1).performClick()
            }
            else {
                startActivity(Intent(activity, ProductDetailActivity::class.java).putExtra("commodityId", jp1Adapter.data[position].commodityId))
            }
        }

        // Every child click is passed on, and addToCar filters it down to the add-to-cart icon.
        jp1Adapter.setOnItemChildClickListener { _, view, position ->
            addToCar(view.id, jp1Adapter.data[position].commodityId)
        }

        // Same item and child handling as slot 1, falling back to iv_jp_2.
        jp2Adapter.setOnItemClickListener { _, _, position ->
            if (jp2Adapter.data[position].commodityName == "") {
                requireView().findViewById<ImageView>(R.id.iv_jp_2).performClick()
            }
            else {
                startActivity(Intent(activity, ProductDetailActivity::class.java).putExtra("commodityId", jp2Adapter.data[position].commodityId))
            }
        }

        jp2Adapter.setOnItemChildClickListener { _, view, position ->
            addToCar(view.id, jp2Adapter.data[position].commodityId)
        }

        // Same as slot 1, with iv_jp_3 as the fallback.
        jp3Adapter.setOnItemClickListener { _, _, position ->
            if (jp3Adapter.data[position].commodityName == "") {
                requireView().findViewById<ImageView>(R.id.iv_jp_3).performClick()
            }
            else {
                startActivity(Intent(activity, ProductDetailActivity::class.java).putExtra("commodityId", jp3Adapter.data[position].commodityId))
            }
        }

        jp3Adapter.setOnItemChildClickListener { _, view, position ->
            addToCar(view.id, jp3Adapter.data[position].commodityId)
        }

        // Same as slot 1, with iv_jp_4 as the fallback.
        jp4Adapter.setOnItemClickListener { _, _, position ->
            if (jp4Adapter.data[position].commodityName == "") {
                requireView().findViewById<ImageView>(R.id.iv_jp_4).performClick()
            }
            else {
                startActivity(Intent(activity, ProductDetailActivity::class.java).putExtra("commodityId", jp4Adapter.data[position].commodityId))
            }
        }

        jp4Adapter.setOnItemChildClickListener { _, view, position ->
            addToCar(view.id, jp4Adapter.data[position].commodityId)
        }

        // Same as slot 1, with iv_jp_5 as the fallback.
        jp5Adapter.setOnItemClickListener { _, _, position ->
            if (jp5Adapter.data[position].commodityName == "") {
                requireView().findViewById<ImageView>(R.id.iv_jp_5).performClick()
            }
            else {
                startActivity(Intent(activity, ProductDetailActivity::class.java).putExtra("commodityId", jp5Adapter.data[position].commodityId))
            }
        }

        jp5Adapter.setOnItemChildClickListener { _, view, position ->
            addToCar(view.id, jp5Adapter.data[position].commodityId)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_scan).setOnClickListener {
            // Scanning always passes through the camera permission check first.
            checkPermission()
        }

        requireView().findViewById<LinearLayout>(R.id.ll_news).setOnClickListener {
            // News, the cut-price activity and both flash-sale entries send logged-out users to
            // the login page instead of their screen.
            if (! UserInfoManager.isLogin) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            startActivity(Intent(activity, NewsActivity::class.java))
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_activity).setOnClickListener {
            if (! UserInfoManager.isLogin) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            startActivity(Intent(context, CutActiveActivity::class.java))
        }

        requireView().findViewById<LinearLayout>(R.id.ll_flash_sale_activity_hot_more).setOnClickListener {
            if (! UserInfoManager.isLogin) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            // Passes the phaseId from the last hot-list reply, which is "" if that list has not
            // loaded.
            startActivity(Intent(activity, FlashSaleActivity::class.java).putExtra("phaseId", phaseId))
        }

        // Any item opens the same flash-sale page; the tapped position is not used.
        flashSaleActivityHotAdapter.setOnItemClickListener { _, _, _ ->
            if (! UserInfoManager.isLogin) {
                UserInfoManager.startLoginPage()
                return@setOnItemClickListener
            }
            startActivity(Intent(activity, FlashSaleActivity::class.java).putExtra("phaseId", phaseId))
        }
    }

    //TabLayout相关
    private fun getTabInfo() {
        wineHouseViewModel
            .findPubsNameList()
            .observe(this) {
                // Only a "0000" reply builds tabs; otherwise the tab bar stays as it was.
                if (it?.code == "0000") {

                    initTab(it.data.pubsNameList)
                }
            }
    }

    private fun initTab(
        tabDatas: ArrayList<FindPubsNameListEntity.Data.PubsName>
    ) {
        // Prepending the "home" entry makes tab positions line up with tabDatas indices, so
        // position n reads tabDatas[n]; the server's list itself is changed. Example: 5 pubs
        // become 6 tabs.
        tabDatas.add(0, FindPubsNameListEntity.Data.PubsName("home", "首页"))
        requireView().findViewById<TabLayout>(R.id.tablayout).removeAllTabs()

        tabDatas.forEachIndexed { index, pubsName ->
            requireView().findViewById<TabLayout>(R.id.tablayout).addTab(requireView().findViewById<TabLayout>(R.id.tablayout).newTab().setText(pubsName.activityName))
        }
        // The listener is added after the tabs, so TabLayout's automatic selection of the first
        // added tab does not reach it; the home content stays as init left it.
        requireView().findViewById<TabLayout>(R.id.tablayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                App.tabMainPosition = tab?.position!!
                changeStyle(tab?.position!!)
                // Position 0 shows the home scroll view and hides the wine-house container; any
                // other position swaps them and refreshes the fragment with that tab's pubsId.
                if (tab?.position!! == 0) {
                    requireView().findViewById<NestedScrollView>(R.id.scrollview_home).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_wine_house).visibility =
                        View.GONE
                } else {
                    tabSelectId = tabDatas[tab?.position!!].pubsId
                    requireView().findViewById<NestedScrollView>(R.id.scrollview_home).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_wine_house).visibility =
                        View.VISIBLE
                    wineHouseFragment.refresh(tabSelectId, tab.position)
                }
            }

            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {

            }
        })
        // The count includes the home entry: 6 or more tabs scroll, and up to 5 share the width in
        // fixed mode.
        if (tabDatas.size > 5) {
            requireView().findViewById<TabLayout>(R.id.tablayout).tabMode = TabLayout.MODE_SCROLLABLE
        } else {
            requireView().findViewById<TabLayout>(R.id.tablayout).tabMode = TabLayout.MODE_FIXED
        }
    }

    private fun replaceFragment(fragment: Fragment) {
        // Uses the activity's fragment manager, so nothing happens when the fragment has no
        // activity.
        var transaction = activity?.supportFragmentManager?.beginTransaction()
        transaction?.replace(R.id.fl_content, fragment)
        transaction?.commit()
        transaction?.show(fragment)
    }


    /**
     * Position 0 restores the initial theme with the bg_home_top drawable; position 1 uses
     * color_b28039 and every other position uses color_7FA27D, both with dark status-bar text and
     * a matching background on ll_top.
     */
    private fun changeStyle(position: Int) {
        when(position) {
            0 -> {
                ImmersionBar.with(this)
                    .statusBarColorTransformEnable(false)
                    .keyboardEnable(false)
                    .fitsSystemWindows(true)
                    .keyboardEnable(true)
                    .statusBarDarkFont(false)
                    .navigationBarColor(R.color.home_page_theme_top)
                    .statusBarColor(R.color.home_page_theme_top)
                    .init();
                requireView().findViewById<LinearLayout>(R.id.ll_top).background = resources.getDrawable(R.mipmap.bg_home_top)
            }

            1 -> {
                ImmersionBar.with(this)
                    .statusBarColorTransformEnable(false)
                    .keyboardEnable(false)
                    .fitsSystemWindows(true)
                    .keyboardEnable(true)
                    .statusBarDarkFont(true)
                    .navigationBarColor(R.color.color_b28039)
                    .statusBarColor(R.color.color_b28039)
                    .init();
                requireView().findViewById<LinearLayout>(R.id.ll_top).background = resources.getDrawable(R.color.color_b28039)
            }

            else -> {
                ImmersionBar.with(this)
                    .statusBarColorTransformEnable(false)
                    .keyboardEnable(false)
                    .fitsSystemWindows(true)
                    .keyboardEnable(true)
                    .statusBarDarkFont(true)
                    .navigationBarColor(R.color.color_7FA27D)
                    .statusBarColor(R.color.color_7FA27D)
                    .init();
                requireView().findViewById<LinearLayout>(R.id.ll_top).background = resources.getDrawable(R.color.color_7FA27D)
            }
        }
    }


    /**
     * 辅助扫描码
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data:
    Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //处理扫描结果
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val content = data.getStringExtra("codedContent")
                try {
                    // Type "1" passes code19 as-is to the login page and Base64-decodes code91 as
                    // the shop id; type "2" decodes both for the VIP page. Any other type does
                    // nothing, and any exception while parsing or decoding shows the invalid-code
                    // dialog.
                    val entity = gson.fromJson(content, QRCodeInfoEntity::class.java)
                    when(entity.data.type) {
                        "1" -> {
                            // Type "1" is only for logged-out users; a logged-in user gets an
                            // information dialog.
                            if (! UserInfoManager.isLogin) {
                                Log.d(TAG, "inviteCode -> ${entity.data.code19}")
                                Log.d(TAG, "shopId -> ${Base64Utils.decodeToString(entity.data.code91)}")
                                startActivity(Intent(activity, LoginActivity::class.java).putExtra("type", 1).putExtra("inviteCode", entity.data.code19).putExtra("shopId", Base64Utils.decodeToString(entity.data.code91)))
                            }
                            else {
                                CommonDialog.start(requireActivity(), "当前用户已登录", "确定")
                            }
                        }
                        "2" -> {
                            // Type "2" needs a login; without one the login page opens and the
                            // scan result is dropped.
                            if (! UserInfoManager.isLogin) {
                                UserInfoManager.startLoginPage()
                                return
                            }
                            Log.d(TAG, "inviteCode -> ${Base64Utils.decodeToString(entity.data.code19)}")
                            Log.d(TAG, "shopId -> ${Base64Utils.decodeToString(entity.data.code91)}")
                            startActivity(Intent(activity, VipActivity::class.java).putExtra("type", 1).putExtra("inviteCode", Base64Utils.decodeToString(entity.data.code19)).putExtra("shopId", Base64Utils.decodeToString(entity.data.code91)))
                        }
                    }
                }
                catch (exception: Exception) {
                    exception.printStackTrace()
                    CommonDialog.start(requireActivity(), "当前码无效", "确定")
                }
            }
        }
    }

    companion object {
        private const val RC_CAMERA = 100
    }

    /**
     * 跳转扫描界面
     */
    @AfterPermissionGranted(RC_CAMERA)
    fun checkPermission() {
        if (EasyPermissions.hasPermissions(
                requireActivity(),
                Manifest.permission.CAMERA
            )
        ) {
            //具有相机权限
            startScan()
        }
        else {
            // Without the permission, the request shows the rationale text and the grant comes
            // back through onRequestPermissionsResult.
            EasyPermissions.requestPermissions(
                this,
                "应用时需要照相机权限", RC_CAMERA,
                Manifest.permission.CAMERA
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result to EasyPermissions is what triggers the annotated checkPermission
        // after a grant.
        EasyPermissions.onRequestPermissionsResult(
            requestCode, permissions,
            grantResults, this@HomeFragment
        )
    }

    private fun startScan() {
        // The scanner opens with a default ZxingConfig, and its result comes back in
        // onActivityResult under REQUEST_CODE_SCAN.
        val intent = Intent(activity, CaptureActivity::class.java)
        val config = ZxingConfig()
        intent.putExtra("zxingConfig", config)
        startActivityForResult(intent, REQUEST_CODE_SCAN)
    }


    /**
     * Banner type "9" feeds the popup dialog; an empty list or a failed reply shows nothing.
     */
    private fun getBannerInfo() {
        //首页Banner弹窗
        viewModel.bannerInfo(TypeInfo(type = "9")).observe(this) { entity ->
            if (entity?.code == "0000") {
                try {
                    if (entity.data.bannerList.isNotEmpty()) {
                        showBannerDialog(entity.data.bannerList)
                    }
                }
                catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun showBannerDialog(bannerList: ArrayList<Banner>) {
        // A tap on a popup banner uses the same routing as the activity rows.
        HomeBannerDialog.start(requireActivity(), bannerList, OnBannerListener<Banner> { data, _ ->
            bannerJumpInfo(data)
        })
    }

    /**
     * 拼团活动相关
     */
    private fun getGroupBuyList() {
        // Success here is ret == 1, not the "0000" code the home requests check; each thumbnail
        // gets the image host prefix and replaces the flipper content.
        groupBuyViewModel
            .groupBuy(GroupBuyBean(ShopInfoManager.getShopId(), "1", 0, 10))
            .observe(this) { entity ->
                try {
                    if (entity != null && entity.ret == 1) {
                        val imageList = ArrayList<String>()
                        for (bean in entity.data.list) {
                            imageList.add(
                                "http://cdn.shop.example/${bean.thumbPhoto}"
                            )
                        }
                        setActivityBannerInfo(imageList)
                    }
                }
                catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
    }

    /**
     * Each call replaces the views of vf_activity with one per image, then starts flipping.
     */
    private fun setActivityBannerInfo(imageList: List<String>) {
        // Clearing first keeps repeated calls from piling up views; an empty list leaves the
        // flipper empty.
        requireView().findViewById<ViewFlipper>(R.id.vf_activity).removeAllViews()
        for (linkUrl in imageList) {
            val bannerView = LayoutInflater.from(activity)
                .inflate(R.layout.item_home_cut_banner, null)
            val imageView = bannerView.findViewById<ImageView>(R.id.iv_banner)
            // Each image is rounded by 20 pixels.
            val options = RequestOptions.bitmapTransform(RoundedCorners(20))
            Glide.with(requireActivity()).load(linkUrl).apply(options).into(imageView)
            requireView().findViewById<ViewFlipper>(R.id.vf_activity).addView(bannerView)
        }
        requireView().findViewById<ViewFlipper>(R.id.vf_activity).startFlipping()
    }

    /**
     * 砍价活动相关
     */
    private fun getCutPriceList() {
        // Success is ret == 1; each activity photo gets the image host prefix and becomes one
        // flipper page.
        viewModel.getCutPriceList(
            CutPriceListBean(0, 10)
        ).observe(this) { entity ->
            if (entity != null && entity.ret == 1) {
                val imageList = ArrayList<String>()
                for (bean in entity.data.list) {
                    imageList.add("http://cdn.shop.example/${bean.commActivityPhoto}")
                }
                setActivityBannerInfo(imageList)
            }
        }
    }

    /**
     * 单品秒杀相关
     */
    private fun getFlashSaleActivityHotList() {
        // A null reply is ignored. On ret == 1, phaseId and the list are stored first, then an
        // empty list hides the section, and otherwise the section is shown and a countdown starts
        // only if the time left from nowTime to endTime is positive.
        flashSaleViewModel
            .flashSaleActivityHotList(
                FlashSaleActivityHotListBean()
            )
            .observe(this) { entity ->
                if (entity != null)
                    try {
                        if (entity.ret == 1) {
                            phaseId = entity.data.phaseId
                            flashSaleActivityHotAdapter.setNewData(entity.data.list)
                            if (entity.data.list.isNullOrEmpty()) {
                                requireView().findViewById<LinearLayout>(R.id.ll_flash_sale_activity_hot).visibility = View.GONE
                            }
                            else {
                                val timeDiffInMillis = TimeUtils.currentTimeResidue(entity.data.nowTime, entity.data.endTime)
                                if (timeDiffInMillis > 0) startCountDown(timeDiffInMillis)
                                requireView().findViewById<LinearLayout>(R.id.ll_flash_sale_activity_hot).visibility = View.VISIBLE
                            }
                        }
                    }
                    catch (exception: Exception) {
                        exception.printStackTrace()
                    }
            }
    }

    private fun startCountDown(millisInFuture: Long) {
        // Ticks every 300 ms, so the shown second changes soon after the true second changes.
        countDownTimer = object : CountDownTimer(millisInFuture, 300) {

            override fun onTick(millisUntilFinished: Long) {
                // Example: 3,725,400 ms gives 3725 seconds and 62 minutes, shown as 1 hour, 2
                // minutes and 5 seconds; hours do not wrap at 24.
                val seconds = millisUntilFinished / 1000

                val minutes = seconds / 60
                val hours = minutes / 60

                val remainingMinutes = minutes % 60
                val remainingSeconds = seconds % 60

                requireView().findViewById<TextView>(R.id.tv_flash_sale_activity_hot_hour).text = TimeUtils.numberFormat(hours)
                requireView().findViewById<TextView>(R.id.tv_flash_sale_activity_hot_minute).text = TimeUtils.numberFormat(remainingMinutes)
                requireView().findViewById<TextView>(R.id.tv_flash_sale_activity_hot_second).text = TimeUtils.numberFormat(remainingSeconds)
            }

            override fun onFinish() {
                // The next hot-list reply can store a new phaseId and start a fresh countdown.
                getFlashSaleActivityHotList()
            }
        }.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops ticks that would otherwise call requireView after the view is gone, where it
        // throws.
        countDownTimer?.cancel()
    }

    override fun setContentView() = R.layout.fragment_home
}
