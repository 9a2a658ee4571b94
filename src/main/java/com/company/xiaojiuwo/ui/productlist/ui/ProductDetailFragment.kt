/*
 * Shows one product's detail page inside a ProductDetailActivity, which it casts its host to. It
 * runs either as a normal product or, when type is 1, as a flash-sale item. refreshData starts
 * each load. In flash-sale mode it first fetches the activity, which supplies the commodityId. It
 * then fires the detail, evaluation and coupon requests, and each LiveData observer fills its own
 * part of the layout. The productInfo and flashSaleActivityInfo fields are shared between the
 * observers and the click handlers, so spec switching, collecting and the countdown all depend on
 * those responses having arrived first.
 */
package com.company.xiaojiuwo.ui.productlist.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.GiveProductAdapter
import com.company.xiaojiuwo.adapter.ProductActiveAdapter
import com.company.xiaojiuwo.adapter.ProductDetailBannerAdapter
import com.company.xiaojiuwo.adapter.ProductDetailGuiGeAdapter
import com.company.xiaojiuwo.adapter.ProductDetailPicAdapter
import com.company.xiaojiuwo.entity.ProductCouponListEntity
import com.company.xiaojiuwo.entity.ProductDetailEntity
import com.company.xiaojiuwo.manager.ProductDetailManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.dialog.ProductCouponListDialog
import com.company.xiaojiuwo.ui.flashsale.entity.request.FlashSaleActivityDetailBean
import com.company.xiaojiuwo.ui.flashsale.entity.response.FlashSaleActivityDetailEntity
import com.company.xiaojiuwo.ui.flashsale.viewmodel.FlashSaleViewModel
import com.company.xiaojiuwo.ui.productlist.entity.request.EvaluateListBean
import com.company.xiaojiuwo.ui.productlist.entity.request.ProductCollectBean
import com.company.xiaojiuwo.ui.productlist.entity.request.ProductCouponListBean
import com.company.xiaojiuwo.ui.productlist.entity.request.ProductDetailBean
import com.company.xiaojiuwo.ui.productlist.viewmodel.ProductViewModel
import com.company.xiaojiuwo.ui.vip.ui.VipActivity
import com.company.xiaojiuwo.utils.TimeUtils
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.Utils
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

import kotlinx.android.synthetic.main.fragment_product_detail.*

class ProductDetailFragment : BaseFragment() {
    // Starts from the arguments and is overwritten when another spec is clicked or when the
    // flash-sale activity returns; every request path reads it with !!, so it must be non-null by
    // then.
    private var commodityId: String? = null
    // Only the value 1 selects flash-sale mode; every other value, including the 0 default, is the
    // normal product page.
    private var type: Int = 0
    private var activityId: String? = null
    // Assigned only in setProductDetail; setCollectStatus and the collect toggle read it, so they
    // need at least one successful detail response first.
    lateinit var productInfo: ProductDetailEntity.Data
    private val viewModel: ProductViewModel by lazy { ProductViewModel() }
    private val flashSaleViewModel: FlashSaleViewModel by lazy { FlashSaleViewModel() }
    private val guigeAdapter: ProductDetailGuiGeAdapter by lazy { ProductDetailGuiGeAdapter() }
    private val activeAdapter: ProductActiveAdapter by lazy { ProductActiveAdapter() }
    private val picAdapter: ProductDetailPicAdapter by lazy { ProductDetailPicAdapter() }
    private var countDownTimer: CountDownTimer? = null
    // Replaced only by a successful coupon response that has entries; the coupon dialog receives
    // whatever list is held at click time.
    private var couponList = ArrayList<ProductCouponListEntity.Data>()
    // Set only by a successful flash-sale response, and that happens before getProductDetail is
    // called in that mode, which setProductDetail relies on when it dereferences it with !!.
    private var flashSaleActivityInfo: FlashSaleActivityDetailEntity.Data? = null

    companion object {
        @JvmStatic
        fun newInstance(commodityId: String, type: Int, activityId: String): ProductDetailFragment {
            val fragment = ProductDetailFragment()
            val bundle = Bundle()
            bundle.putString("commodityId", commodityId)
            bundle.putInt("type", type)
            bundle.putString("activityId", activityId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setContentView(): Int {
        return R.layout.fragment_product_detail
    }

    override fun init() {
        // The active, spec and picture lists get layout managers that refuse scrolling in both
        // directions, so none of them scrolls on its own.
        rv_active.layoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        rv_active.adapter = activeAdapter
        tv_original_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        rc_guige.layoutManager = object : LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        rc_guige.adapter = guigeAdapter

        rc_pic_show.layoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        rc_pic_show.setHasFixedSize(true)
        rc_pic_show.adapter = picAdapter

        // Width and height are both set to the screen width, making the carousel square.
        banner.apply {
            val params = layoutParams.apply {
                width = Utils.screenWidth(this@ProductDetailFragment.activity)
                height = Utils.screenWidth(this@ProductDetailFragment.activity)
            }
            layoutParams = params
            val indicator = CircleIndicator(this@ProductDetailFragment.activity)
            // 设置指示器
            setIndicator(indicator)
        }

        arguments?.let {
            commodityId = it.getString("commodityId")
        }

        // Bundle.getInt returns 0 for a missing key, so a fragment built without a type falls into
        // normal mode.
        arguments?.getInt("type")?.let {
            type = it
        }

        arguments?.let {
            activityId = it.getString("activityId")
        }

        refreshData()
    }

    override fun setListener() {
        super.setListener()
        // Clicking the already selected spec does nothing. Otherwise the new spec's commodityId is
        // published through ProductDetailManager, the page reloads for it and the host activity is
        // told the new index before the highlight moves.
        guigeAdapter.setOnItemClickListener { _, _, position ->
            if (guigeAdapter.currentPosition==position) {
                return@setOnItemClickListener
            } else {
                commodityId = guigeAdapter.data[position].commodityId
                ProductDetailManager.commodityId.postValue(commodityId)
                refreshData()
                (activity as ProductDetailActivity).guigeChange(position)
            }
            guigeAdapter.currentPosition = position
            guigeAdapter.notifyDataSetChanged()
        }
        co_evaluation.setOnClickListener { (activity as ProductDetailActivity).jumpTo() }
        tv_get_coupon.setOnClickListener {
            ProductCouponListDialog.start(requireActivity(), couponList, commodityId!!)
        }
        ll_collect.setOnClickListener {
            if (UserInfoManager.isLogin()) {
                // 商品详情未到（或取失败）时没有可关注的商品
                if (!::productInfo.isInitialized) return@setOnClickListener
                // The value "1" means collected, so this sends "2" to remove the collect; any
                // other stored value sends "1" to add it.
                collect(if (productInfo.commodityInfo1.isCollect == "1") "2" else "1")
            } else {
                UserInfoManager.startLoginPage()
            }
        }
        rl_vip_open_hint.setOnClickListener {
            if (UserInfoManager.isLogin()) {
                startActivity(Intent(activity, VipActivity::class.java))
            } else {
                UserInfoManager.startLoginPage()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the login or VIP page reloads the prices and the
        // collect state; with init it also means the first display triggers two loads.
        refreshData()
    }

    // The loading dialog is shown once per refresh and dismissed by the detail or flash-sale
    // observer. Flash-sale mode needs activityId, while normal mode needs commodityId, and its
    // three requests run independently.
    fun refreshData() {
        getDialog().show()
        if (type == 1) {
            getFlashSaleActivityDetail(activityId!!)
        } else {
            getProductDetail(commodityId!!)
            getEvaluateList(commodityId!!)
            couponCommodityList(commodityId!!)
        }
    }

    private fun getProductDetail(commodityId: String) {
        viewModel.productDetail(ProductDetailBean(commodityId))
                .observe(this, Observer {
                    // This endpoint reports success as code "0000"; the dialog is dismissed after
                    // any response, successful or not.
                    when (it?.code) {
                        "0000" -> {
                            setProductDetail(it.data)
                        }
                        else -> {
                            it?.msg?.let { msg -> ToastUtils.showShort(msg) }
                        }
                    }
                    getDialog().dismiss()
                })
    }

    @SuppressLint("SetTextI18n")
    private fun setProductDetail(data: ProductDetailEntity.Data) {
        // The host activity receives both the detail and the flash-sale info; in normal mode the
        // latter is null.
        productInfo = data
        (activity as ProductDetailActivity).productDetailInfo(data, flashSaleActivityInfo)
        guigeAdapter.setNewData(data.sizeList)
        // Finds the spec entry whose commodityId matches the current one; if none matches,
        // currentPosition keeps its previous value.
        data.sizeList.forEachIndexed { index, size ->
            if (size.commodityId == commodityId) {
                guigeAdapter.currentPosition = index
            }
        }
        guigeAdapter.notifyDataSetChanged()
        (activity as ProductDetailActivity).guigeChange(guigeAdapter.currentPosition)
        // Only non-empty carousel photos are used, so the banner shows zero to three images.
        val urls = ArrayList<String>()
        if (!TextUtils.isEmpty(data.commodityInfo1.carouselPhoto1)) {
            urls.add(data.commodityInfo1.carouselPhoto1)
        }
        if (!TextUtils.isEmpty(data.commodityInfo1.carouselPhoto2)) {
            urls.add(data.commodityInfo1.carouselPhoto2)
        }
        if (!TextUtils.isEmpty(data.commodityInfo1.carouselPhoto3)) {
            urls.add(data.commodityInfo1.carouselPhoto3)
        }
        (banner as Banner<String, ProductDetailBannerAdapter>).setAdapter(ProductDetailBannerAdapter(urls))
        tv_name.text = data.commodityInfo1.commodityName
        if (!TextUtils.isEmpty(data.commodityInfo1.summary)) {
            summary.text = data.commodityInfo1.summary
            summary.visibility = View.VISIBLE
        } else {
            summary.visibility = View.GONE
        }
        setCollectStatus()
        tv_price.text = "¥${data.commodityInfo1.price}"
        tv_vip_price.text = "¥${data.commodityInfo1.proPrice}"
        tv_original_price.text = "¥${data.commodityInfo1.originalPrice1}"

        // 优惠金额
        var discountMoney = 0F
        // vip价格
        var vipPrice = 0F
        // The prices arrive as strings. For example, proPrice "88" and originalPrice1 "100" give
        // vipPrice 88 and discountMoney 12. If proPrice fails to parse, both stay 0; if only
        // originalPrice1 fails, vipPrice keeps its parsed value and discountMoney stays 0.
        try {
            // vip价格
            vipPrice = data.commodityInfo1.proPrice.toFloat()
            // 优惠金额
            discountMoney = data.commodityInfo1.originalPrice1.toFloat() - vipPrice
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The new-user label shows astrictPrice with its own label and hides the VIP price row;
        // all price equality checks in this method compare the strings, not numbers.
        if (data.commodityInfo1.commodityLabel == "新人有礼") {
            tv_price.text = "¥${data.commodityInfo1.astrictPrice}"
            tv_price.visibility = View.VISIBLE
            tv_label.text = "新人价"
            tv_label.visibility = View.VISIBLE
            ll_vip_price.visibility = View.GONE
            tv_original_price.visibility = if (data.commodityInfo1.originalPrice1 == data.commodityInfo1.astrictPrice) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
        } else {
            // The VIP price row replaces the normal price only for a logged-in member whose VIP
            // status is "1" and only when a positive VIP price parsed.
            if (vipPrice > 0 && UserInfoManager.isLogin() && UserInfoManager.userVipStatus == "1") {
                // 用户是会员，显示会员价
                tv_price.visibility = View.GONE
                tv_label.visibility = View.GONE
                ll_vip_price.visibility = View.VISIBLE
                tv_original_price.visibility = if (data.commodityInfo1.originalPrice1 == data.commodityInfo1.proPrice) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            } else {
                // 无会员显示正常价格
                tv_price.text = "¥${data.commodityInfo1.price}"
                tv_price.visibility = View.VISIBLE
                // The promotion label appears whenever the original price text differs from the
                // current price text.
                if (data.commodityInfo1.originalPrice1 != data.commodityInfo1.price) {
                    tv_label.text = "促销价"
                    tv_label.visibility = View.VISIBLE
                } else {
                    tv_label.visibility = View.GONE
                }
                if (vipPrice > 0) {
                    // vip商品，显示vip价
                    ll_vip_price.visibility = View.VISIBLE
                    tv_original_price.visibility = View.GONE
                } else {
                    ll_vip_price.visibility = View.GONE
                    tv_original_price.visibility = if (data.commodityInfo1.originalPrice1 == data.commodityInfo1.price) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
            }
        }

        // Logged-in members never see the VIP upsell; others see one of two hints depending on the
        // prices.
        if (UserInfoManager.isLogin() && UserInfoManager.userVipStatus == "1") {
            // 用户是vip，不需要显示开通会员
            rl_vip_open_hint.visibility = View.GONE
        } else {
            // The general benefits hint wins for new-user or promoted items with a VIP price.
            // Otherwise a positive saving shows the exact amount, formatted to two decimals, e.g.
            // 12 becomes "12.00".
            if ((data.commodityInfo1.commodityLabel == "新人有礼" && vipPrice>0) || (data.commodityInfo1.originalPrice1 != data.commodityInfo1.price && vipPrice>0)) {
                // 新人商品或促销商品且有会员价，显示开通会员福利提示
                tv_vip_discounts_hint.text = "开通${getString(R.string.vip_name)}会员后享受更多福利"
                rl_vip_open_hint.visibility = View.VISIBLE
            } else if (vipPrice>0 && discountMoney>0) {
                // vip商品，显示开通会员后的立减金额
                tv_vip_discounts_hint.text = "开通${resources.getString(R.string.vip_name)}会员后下单立减¥${String.format("%.2f",discountMoney)}元"
                rl_vip_open_hint.visibility = View.VISIBLE
            } else {
                // 其他不显示
                rl_vip_open_hint.visibility = View.GONE
            }
        }

        // The picture column is always a fixed leading image, then each non-empty detail photo
        // path appended to the image host, then two fixed trailing images, so it holds three to
        // eight entries.
        val list: ArrayList<String> = arrayListOf()
        list.add("https://mall.shop.example//userfiles/1/images/pictureUrl/2019/08/85302351a9da44ac1659dcb5bdfa423.jpg")
        if (!TextUtils.isEmpty(data.commodityInfo1.detailsPhoto1)) {
            list.add("http://mall.shop.example/${data.commodityInfo1.detailsPhoto1}")
        }
        if (!TextUtils.isEmpty(data.commodityInfo1.detailsPhoto2)) {
            list.add("http://mall.shop.example/${data.commodityInfo1.detailsPhoto2}")
        }
        if (!TextUtils.isEmpty(data.commodityInfo1.detailsPhoto3)) {
            list.add("http://mall.shop.example/${data.commodityInfo1.detailsPhoto3}")
        }
        if (!TextUtils.isEmpty(data.commodityInfo1.detailsPhoto4)) {
            list.add("http://mall.shop.example/${data.commodityInfo1.detailsPhoto4}")
        }
        if (!TextUtils.isEmpty(data.commodityInfo1.detailsPhoto5)) {
            list.add("http://mall.shop.example/${data.commodityInfo1.detailsPhoto5}")
        }
        list.add("https://mall.shop.example//userfiles/1/images/guding/1.jpg")
        list.add("https://mall.shop.example//userfiles/1/images/guding/2.jpg")
        picAdapter.setNewData(list)
        tv_good_score.text = "好评分" + data.commodityInfo1.averageScore
        // Descriptions containing the buy-gift marker are dropped, and the section is hidden when
        // nothing is left after that filter.
        if (!data.commodityInfo1.activityDescribes.isNullOrEmpty()) {
            val activeList: ArrayList<String> = arrayListOf()
            data.commodityInfo1.activityDescribes.forEach { describe ->
                if (!describe.contains("买赠"))
                    activeList.add(describe)
            }
            if (activeList.isNotEmpty()) {
                activeAdapter.setNewData(activeList.toList())
                ll_active.visibility = View.VISIBLE
            } else {
                ll_active.visibility = View.GONE
            }
        } else {
            ll_active.visibility = View.GONE
        }

        // Any one of these three flags hides both the cash-back row and its top copy.
        if (data.rebateSwitch == "close" || data.commodityInfo1.isReturnMoney == "2" || data.isAddShop == "4") {
            ll_return_money.visibility = View.GONE
            ll_return_money_top.visibility = View.GONE
        } else {
            tv_return_money.text = data.commodityInfo1.returnMoney
            ll_return_money.visibility = View.VISIBLE
            tv_return_money_top.text = data.commodityInfo1.returnMoney
            ll_return_money_top.visibility = View.VISIBLE
        }

        // A fresh GiveProductAdapter is attached on every detail load, configured with type 2, the
        // gift list size and buyAGiveBNum.
        if (!data.commodityInfo1.activityAbComms.isNullOrEmpty()) {
            rv_give.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            val giveProductAdapter = GiveProductAdapter()
            giveProductAdapter.setType(2, data.commodityInfo1.activityAbComms?.size, data.commodityInfo1.buyAGiveBNum)
            rv_give.adapter = giveProductAdapter
            giveProductAdapter.setNewData(data.commodityInfo1.activityAbComms)
            ll_give.visibility = View.VISIBLE
        } else {
            ll_give.visibility = View.GONE
        }
        // Flash-sale mode hides the normal price bar, spec row and activity list, and shows the
        // rule text only when the activity remark is non-empty.
        if (type == 1) {
            ll_price_top.visibility = View.GONE
            rl_flash_sale_top.visibility = View.VISIBLE
            ll_guige.visibility = View.GONE
            ll_active.visibility = View.GONE
            if (!flashSaleActivityInfo!!.remark.isNullOrEmpty()) {
                tv_activity_rule.text = flashSaleActivityInfo!!.remark
                ll_activity_rule.visibility = View.VISIBLE
            } else {
                ll_activity_rule.visibility = View.GONE
            }
        } else {
            ll_price_top.visibility = View.VISIBLE
            rl_flash_sale_top.visibility= View.GONE
            ll_guige.visibility = View.VISIBLE
            ll_activity_rule.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun getEvaluateList(commodityId: String) {
        // Only the first evaluation returned is shown, while the heading uses the total count from
        // the response; any failure hides the section.
        viewModel.evaluateList(EvaluateListBean(commodityId, 1, 1))
                .observe(this, Observer {
                    if (it?.code == "0000") {
                        if (it.data.evaluateList.isNotEmpty()) {
                            co_evaluation.visibility = View.VISIBLE
                            tv_count_evaluation.text = "商品评价(${it.data.count})"
                            Glide.with(this).load(it.data.evaluateList[0].userPhoto).into(head)
                            phone.text = it.data.evaluateList[0].userPhone
                            estimate_rank.rating = it.data.evaluateList[0].communityGrade.toFloat()
                            tv_content.text = it.data.evaluateList[0].evaluationContent
                        } else {
                            co_evaluation.visibility = View.GONE
                        }
                    } else {
                        co_evaluation.visibility = View.GONE
                    }
                })
    }

    @SuppressLint("SetTextI18n")
    private fun couponCommodityList(commodityId: String) {
        // This endpoint signals success with ret == 1; on failure the coupon views keep whatever
        // state they had.
        viewModel.couponCommodityList(ProductCouponListBean(commodityId, UserInfoManager.getUserId()))
                .observe(this, Observer {
                    if (it?.ret == 1) {
                        if (it.data.isNotEmpty()) {
                            couponList = it.data
                            tv_coupon.text = it.data[0].activityName
                            tv_get_coupon.visibility = View.VISIBLE
                        } else {
                            tv_get_coupon.visibility = View.GONE
                        }
                    }
                })
    }

    // The local collect state changes only when the server returns "0000", but the icon is redrawn
    // either way, so it always matches productInfo.
    private fun collect(collectType: String) {
        val userId = UserInfoManager.getUserId()
        viewModel.collect(ProductCollectBean(userId, commodityId!!, collectType))
                .observe(this, Observer {
                    it?.msg?.let { msg -> ToastUtils.showShort(msg) }
                    if (it?.code == "0000") {
                        productInfo.commodityInfo1.isCollect = if (collectType == "1") "1" else "2"
                    }
                    setCollectStatus()
                    getDialog().dismiss()
                })
    }

    // Only "1" is drawn as collected; every other value, including null, shows the uncollected
    // icon and text.
    private fun setCollectStatus() {
        if (productInfo.commodityInfo1.isCollect == "1") {
            iv_collect.setImageResource(R.mipmap.icon_collected)
            tv_collect.text = "已关注"
        } else {
            iv_collect.setImageResource(R.mipmap.icon_no_collect)
            tv_collect.text = "关注"
        }
    }

    // The activity response supplies the real commodityId, so the product, evaluation and coupon
    // requests can only start here. On failure none of them run and productInfo stays unset.
    private fun getFlashSaleActivityDetail(activityId: String) {
        flashSaleViewModel.flashSaleActivityDetail(FlashSaleActivityDetailBean(activityId))
                .observe(this, Observer {
                    if (it?.ret == 1) {
                        flashSaleActivityInfo = it.data
                        commodityId = it.data.commodityId
                        getProductDetail(commodityId!!)
                        getEvaluateList(commodityId!!)
                        couponCommodityList(commodityId!!)
                        setFlashSaleInfo(it.data)
                    } else {
                        it?.errmsg?.let { msg -> ToastUtils.showShort(msg) }
                    }
                    getDialog().dismiss()
                })
    }

    private fun setFlashSaleInfo(data: FlashSaleActivityDetailEntity.Data) {
        tv_flash_sale_price.text = "￥${data.activityPrice}"
        tv_flash_sale_limit.text = "限购${data.orderLimit}份"
        // The remaining time is taken from the response's nowTime and endTime; zero or less starts
        // no countdown.
        val millisInFuture = TimeUtils.currentTimeResidue(data.nowTime, data.endTime)
        if (millisInFuture >0) {
            startCountDown(millisInFuture)
        }
    }

    /**
     * 开始倒计时
     */
    @SuppressLint("SetTextI18n")
    private fun startCountDown(millisInFuture: Long) {
        // Cancelling first keeps repeated refreshes from stacking several timers that would write
        // to the same views.
        countDownTimer?.cancel()
        countDownTimer = null
        // Ticks every 300 ms. For example, 3,723,500 ms left is 3723 s, which shows as hour 1,
        // minute 2 and second 3; hours do not wrap at 24.
        countDownTimer = object : CountDownTimer(millisInFuture, 300) {
            override fun onTick(millisUntilFinished: Long) {
                // The timer is cancelled in onDestroyView; without an activity the views cannot be
                // touched, so the callback just returns.
                if (activity == null) {
                    return
                }
                //小时
                val hour = (millisUntilFinished / 1000) / 60 / 60
                //分钟
                val minute = (millisUntilFinished / 1000) / 60 % 60
                //秒
                val second = (millisUntilFinished / 1000) % 60
                tv_flash_sale_activity_hour.text = TimeUtils.numberFormat(hour)
                tv_flash_sale_activity_minute.text = TimeUtils.numberFormat(minute)
                tv_flash_sale_activity_second.text = TimeUtils.numberFormat(second)
            }

            override fun onFinish() {
                if (activity == null) {
                    return
                }
                // When the sale ends, the page reloads so the views reflect the activity's new
                // state.
                refreshData()
            }
        }.start()
    }

    // The timer would otherwise keep ticking after the view is gone; the activity check in its
    // callbacks covers ticks that arrive anyway.
    override fun onDestroyView() {
        super.onDestroyView()
        // 离开页面时停掉秒杀倒计时
        countDownTimer?.cancel()
    }
}
