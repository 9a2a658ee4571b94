/*
 * Shows a group-buy activity's product and drives three ways to buy it. init sizes the banner,
 * wires both lists and fires the activity-detail and instance-list requests for the activityId
 * extra. The detail response fills commodityId and productInfo, which the buy-alone path and the
 * customer-service button read later. Buying alone chains product detail, quantity dialog,
 * purchase-limit check and add-at-once, then opens PayActivity. Opening a group creates an
 * instance, keeps its orderId and starts WeChat Pay, whose outcome comes back as a MessageEvent;
 * joining an existing group hands the instance id to GroupBuyPayActivity.
 */
package com.company.xiaojiuwo.ui.groupbuy

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.GroupInstanceAdapter
import com.company.xiaojiuwo.adapter.ProductDetailBannerAdapter
import com.company.xiaojiuwo.adapter.ProductDetailPicAdapter
import com.company.xiaojiuwo.entity.BaseResponseEntity
import com.company.xiaojiuwo.entity.MessageEvent
import com.company.xiaojiuwo.entity.ProductDetailEntity
import com.company.xiaojiuwo.listener.OnConfirmClickListener
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.unicorn.UnicornManager
import com.company.xiaojiuwo.manager.wechat.WeChatPayManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.cutprice.PayInfoActivity
import com.company.xiaojiuwo.ui.dialog.ProductDetailNowBuyDialog
import com.company.xiaojiuwo.ui.productlist.entity.request.AddAtonceBean
import com.company.xiaojiuwo.ui.productlist.entity.request.Item
import com.company.xiaojiuwo.ui.productlist.entity.request.LimitCommNumBean
import com.company.xiaojiuwo.ui.productlist.entity.request.ProductDetailBean
import com.company.xiaojiuwo.ui.productlist.viewmodel.ProductViewModel
import com.company.xiaojiuwo.ui.topay.PayActivity
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.Utils
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import java.net.URLDecoder
import kotlinx.android.synthetic.main.activity_group_buy_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Every request result is observed with this activity as lifecycle owner, so callbacks touch views
 * only while the page is alive.
 */
class GroupBuyDetailActivity : BaseActivity() {
    override fun setContentView(): Int = R.layout.activity_group_buy_detail
    //viewModel
    private val viewModel: GroupBuyViewModel by lazy { GroupBuyViewModel() }
    private val productViewModel by lazy { ProductViewModel() }
    private val picAdapter: ProductDetailPicAdapter by lazy { ProductDetailPicAdapter() }
    private val groupInstanceAdapter: GroupInstanceAdapter by lazy { GroupInstanceAdapter() }

    /**
     * Read from the "activityId" extra in init, which asserts it non-null, so callers must always
     * supply that extra.
     */
    private var activityId: String? = ""   //活动ID
    /**
     * Stays empty until the detail request succeeds; the buy-alone request and addAtonce both read
     * it.
     */
    private var commodityId: String = ""    //商品ID
    /**
     * Set only when this page successfully creates a group instance; onMessageEvent ignores
     * payment events while it is null or empty.
     */
    private var orderId: String? = ""    //微信支付订单ID
    /**
     * This is only assigned in setData. Until the detail request succeeds, customer service opens
     * without the product card.
     */
    private lateinit var productInfo: GroupBuyDetailEntity.Data//商品信息


    override fun init() {
        // Registration must come before any payment can start, and is paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this)
        val layoutParams = banner.layoutParams
        // Width and height both come from the screen width, so the banner is a square as wide as
        // the screen.
        layoutParams.width = Utils.screenWidth(this)
        layoutParams.height = Utils.screenWidth(this)
        banner.layoutParams = layoutParams
        banner.setIndicator(CircleIndicator(this))
        // Must be read before the two requests below, which both need it.
        activityId = intent.getStringExtra("activityId")
        //商品图片
        rc_pic_show.layoutManager = object : LinearLayoutManager(this@GroupBuyDetailActivity) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        rc_pic_show.setHasFixedSize(true)
        rc_pic_show.adapter = picAdapter
        //拼团列表
        rec_group.layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(this@GroupBuyDetailActivity, androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, false)
        rec_group.adapter = groupInstanceAdapter
        // The two requests run independently and their results may arrive in either order; neither
        // depends on the other.
        groupBuyActivityDetail(activityId!!)
        groupBuyingActivityInstanceList(activityId!!)//获取活动实例列表
    }

    override fun setListener() {
        super.setListener()
        //返回
        toolbar.setOnBackClickListener { finish() }
        //去首页
        ll_to_main.setOnClickListener {
            // Posts 0 on the shared jumpTo LiveData and then closes; whatever observes jumpTo
            // decides where that leads.
            JumpHomeManager.jumpTo.postValue(0)
            finish()
        }
        //自己购买
        ll_oneself_buy.setOnClickListener {
            // Uses the commodityId set by the detail response; a tap before that response arrives
            // sends an empty id.
            getProductDetailInfo(commodityId)
        }
        // 我要开团
        ll_group_buy.setOnClickListener {
            // activityId is passed as it is, even if null; userId and shop come from the shared
            // managers.
            groupBuyingCreateInstance(activityId, UserInfoManager.userId, ShopInfoManager.shopId, ShopInfoManager.shopName)
        }
        //参与拼团
        groupInstanceAdapter.setOnItemChildClickListener { _, v, position ->
            if (v.id == R.id.tv_join) {
                // type 1 plus the tapped row's instanceId tells GroupBuyPayActivity which existing
                // group to join.
                startActivity(
                    Intent(this, GroupBuyPayActivity::class.java)
                        .putExtra("type", 1)
                        .putExtra("id", groupInstanceAdapter.data[position].instanceId)
                )
            }
        }
        //在线客服
        ll_serve.setOnClickListener {
            // A logged-out user only gets the login page. Once logged in, the service page gets a
            // product card only after setData has run, with the price prefixed by ￥ and the image
            // URL built from carouselPhoto1 and then URL-decoded.
            if (!UserInfoManager.isLogin()) {//判断是否登陆
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            //在线客服参数
            UnicornManager.openServicePage(
                this,
                "客服",
                "GroupBuyDetailActivity",
                "团购商品详情",
                if (::productInfo.isInitialized) UnicornManager.getProductDetail(
                    productInfo.commodityName,
                    "",
                    URLDecoder.decode("http://shop.example/${productInfo.carouselPhoto1}", "UTF-8"),
                    "￥${productInfo.activityPrice}"
                ) else null
            )
        }
    }

    /**
     * 获取要拼团的商品信息
     */
    private fun groupBuyActivityDetail(activityId: String) {
        // The loading dialog is dismissed in the observer whatever the outcome, but only once a
        // result is delivered.
        dialog.show()
        viewModel.groupBuyActivityDetail(GroupBuyActivityDetailBean(ShopInfoManager.shopId, activityId))
            .observe(this, Observer<GroupBuyDetailEntity> { bean ->
                if (bean != null && bean.ret == 1) {
                    // commodityId is stored before setData so buy-alone can use it as soon as the
                    // page is filled.
                    commodityId = bean.data.commodityId
                    setData(bean.data)
                }
                dialog.dismiss()
            })
    }

    /**
     * 描述：更新UI
     */
    private fun setData(data: GroupBuyDetailEntity.Data) {
        // From here on the customer-service button can attach a product card.
        productInfo = data

        // Carousel photos equal to "" are skipped, so the banner gets between zero and three
        // images, in photo order.
        val bannerList = mutableListOf<String>()
        if (data.carouselPhoto1 != "")
            bannerList.add(data.carouselPhoto1)
        if (data.carouselPhoto2 != "")
            bannerList.add(data.carouselPhoto2)
        if (data.carouselPhoto3 != "")
            bannerList.add(data.carouselPhoto3)
        (banner as Banner<String, ProductDetailBannerAdapter>).setAdapter(ProductDetailBannerAdapter(bannerList))

        name.text = data.commodityName
        // %.2f always gives two decimals, so an activity price of 12.5 shows as ￥12.50.
        cut_price.text = "￥${String.format("%.2f", data.activityPrice)}"  //活动价
        price.text = "￥${String.format("%.2f", data.commodityPrice)}" //非活动价
        // The bottom bar repeats the prices: the buy-alone button shows the normal price and the
        // group button the activity price.
        tv_buy_price.text = "￥${String.format("%.2f", data.commodityPrice)}" //非活动价
        tv_group_price.text = "￥${String.format("%.2f", data.activityPrice)}" //活动价

        // Built in display order: one fixed header image, up to five detail photos prefixed with
        // the shop host, then two fixed footer images, so 3 to 8 entries; with only detailPhoto1
        // and detailPhoto3 set the list has 5.
        val list = mutableListOf<String>()
        //添加固定图片
        list.add("https://shop.example//userfiles/1/images/pictureUrl/2019/08/85302351a9da44ac1659dcb5bdfa423.jpg")

        if (data.detailPhoto1 != "")
            list.add("http://shop.example/${data.detailPhoto1}")
        if (data.detailPhoto2 != "")
            list.add("http://shop.example/${data.detailPhoto2}")
        if (data.detailPhoto3 != "")
            list.add("http://shop.example/${data.detailPhoto3}")
        if (data.detailPhoto4 != "")
            list.add("http://shop.example/${data.detailPhoto4}")
        if (data.detailPhoto5 != "")
            list.add("http://shop.example/${data.detailPhoto5}")

        //添加固定图片
        list.add("https://shop.example//userfiles/1/images/guding/1.jpg")
        list.add("https://shop.example//userfiles/1/images/guding/2.jpg")
        // setNewData replaces the adapter's data rather than appending to it.
        picAdapter.setNewData(list)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Unregistering here stops payment events from reaching a finished page; the instance
        // adapter's timers are stopped at the same time.
        groupInstanceAdapter.stopTimers()
    }

    /**
     * 获取活动实例列表
     */
    private fun groupBuyingActivityInstanceList(activityId: String) {
        // No loading dialog is shown for this request, unlike the detail request.
        viewModel.groupBuyingActivityInstanceList(GroupBuyingActivityInstanceBean(activityId))
            .observe(this, Observer<GroupBuyActivityInstanceEntity> { bean ->
                try {
                    if (bean != null && bean.ret == 1) {
                        // The group section appears only when at least one instance exists; when
                        // ret is not 1 its visibility is left unchanged.
                        if (bean.data.isNotEmpty()) {
                            groupInstanceAdapter.setNewData(bean.data)
                            //看有多少个开团实例去显示，没有则不显示
                            ll_group_instance.visibility = View.VISIBLE
                        } else {
                            ll_group_instance.visibility = View.GONE
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            })
    }

    //获取商品详情
    private fun getProductDetailInfo(productId: String) {
        // Only code "0000" opens the quantity dialog; any other code or a null result does nothing
        // visible.
        productViewModel.productDetail(ProductDetailBean(productId))
            .observe(this, Observer { bean: ProductDetailEntity? ->
                bean?.let {
                    if (bean.code == "0000") {
                        //展示确认框
                        showBuyDialog(bean.data)
                    }
                }
            })
    }

    /**
     * 描述：展示购买数量Dialog
     */
    private fun showBuyDialog(productDetail: ProductDetailEntity.Data) {
        // The dialog hands back the chosen quantity, which starts the limit check.
        ProductDetailNowBuyDialog.start(
            this,
            productDetail,
            object : OnConfirmClickListener<Int> {
                override fun onConfirmClick(count: Int) {
                    //判断是否为限购商品
                    limitCommNum(count, productDetail)
                }
            })
    }

    /**
     * 判断是否为限购商品
     */
    private fun limitCommNum(count: Int, productDetail: ProductDetailEntity.Data) {
        // Only the first entry of sizeList is checked, so the product must have at least one size;
        // the count is sent as a string.
        val item = mutableListOf<Item>().apply {
            add(
                Item(
                    productDetail.sizeList[0].commodityId,
                    productDetail.commodityInfo1.commodityName,
                    productDetail.sizeList[0].commoditySize,
                    count.toString()
                )
            )
        }
        productViewModel.limitCommNum(
            LimitCommNumBean(
                UserInfoManager.userId,
                item
            )
        )
            .observe(this, Observer { bean: BaseResponseEntity? ->
                if (bean?.code == "0000") {
                    //加入立即购买购物车
                    addAtonce(count, productDetail)
                } else {
                    // A failed limit check shows the server message if there is one and stops the
                    // purchase there.
                    bean?.msg?.let {
                        ToastUtils.showShort(it)
                    }
                }
                dialog.dismiss()
            })
    }

    /**
     * 描述：立即购买
     */
    private fun addAtonce(count: Int, productDetail: ProductDetailEntity.Data) {
        // The cart entry is keyed by the commodityId from the group-buy detail response, with the
        // same count.
        productViewModel.addAtonce(
            AddAtonceBean(
                number = count.toString(),
                commodityId = commodityId
            )
        )
            .observe(this, Observer { bean: BaseResponseEntity? ->
                if (bean?.code == "0000") {
                    //更新购买数量
                    productDetail.commodityInfo1.commodityNumber = count.toString()
                    //去购买
                    val productInfo = arrayListOf(productDetail)
                    // The product's commodityNumber is overwritten with the chosen count before it
                    // is serialized as a one-item list; type "2" goes to PayActivity along with
                    // it.
                    startActivity(
                        Intent(this, PayActivity::class.java)
                            .putExtra("productInfo", gson.toJson(productInfo))
                            .putExtra("type", "2")
                    )
                } else {
                    bean?.msg?.let {
                        ToastUtils.showShort(it)
                    }
                }
            })
    }

    /**
     * 我要创团
     */

    private fun groupBuyingCreateInstance(activityId: String?, userId: String, storeId: String, storeName: String) {
        // A ret of 1 means success; anything else shows errmsg and starts no payment.
        viewModel.groupBuyingCreateInstance(GroupBuyCreateInstanceBean(activityId, userId, storeId, storeName))
            .observe(this, Observer<GroupBuyingJoinInstanceEntity> { bean: GroupBuyingJoinInstanceEntity? ->
                bean?.let {
                    if (bean.ret == 1) {
                        // orderId must be stored before payment starts, because onMessageEvent
                        // reads it when the payment result arrives.
                        orderId = bean.data.orderId
                        WeChatPayManager.startWeChatPay(it.data, 1)
                    } else {
                        ToastUtils.showShort(bean.errmsg)
                    }
                }
            })
    }

    /**
     * Delivered on the main thread, so it can start activities directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        // 只处理本页开团的支付（参团的支付由 GroupBuyPayActivity 处理）
        if (orderId.isNullOrEmpty()) return
        // Code 0 opens the payment result page; any other code opens PayInfoActivity with
        // isSuccess false and payType 1.
        if (messageEvent.code == 0) {
            startActivity(Intent(this, GroupBuyPayResultActivity::class.java).putExtra("orderId", orderId))
        } else {
            startActivity(
                Intent(this, PayInfoActivity::class.java)
                    .putExtra("orderId", orderId)
                    .putExtra("isSuccess", false)
                    .putExtra("payType", 1)
            )
        }
        // The page closes after either outcome, so it runs at most one payment flow.
        finish()
    }
}
