/*
 * Runs the product detail screen. A two-page pager holds the product page and the evaluation page,
 * and a bottom bar switches between stock, flash-sale and switch-shop states. productDetailInfo
 * stores the loaded product in the lateinit productInfo. Most click handlers read productInfo, so
 * they throw UninitializedPropertyAccessException if tapped before it has run. Each request
 * returns LiveData observed with this activity as owner, and several calls chain on success. The
 * buy-now dialog leads to limitCommNum, then addAtonce, then PayActivity. Add-to-cart leads to
 * getShoppingCarTotalCount. The switch button leads to isYourCityOpen, then shopListInfo, then a
 * fragment refresh.
 */
package com.company.xiaojiuwo.ui.productlist.ui

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.H5Config
import com.company.xiaojiuwo.entity.ProductDetailEntity
import com.company.xiaojiuwo.entity.ShareInfoEntity
import com.company.xiaojiuwo.listener.OnConfirmClickListener
import com.company.xiaojiuwo.manager.HomeFramentShopInfoManager
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.LocationManager
import com.company.xiaojiuwo.manager.ProductDetailManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.unicorn.UnicornManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.dialog.ProductDetailNowBuyDialog
import com.company.xiaojiuwo.ui.dialog.ShareDialog
import com.company.xiaojiuwo.ui.flashsale.entity.response.FlashSaleActivityDetailEntity
import com.company.xiaojiuwo.ui.flashsale.ui.FlashSalePayActivity
import com.company.xiaojiuwo.ui.productlist.entity.request.AddAtonceBean
import com.company.xiaojiuwo.ui.productlist.entity.request.AddUserShopCommBean
import com.company.xiaojiuwo.ui.productlist.entity.request.Item
import com.company.xiaojiuwo.ui.productlist.entity.request.LimitCommNumBean
import com.company.xiaojiuwo.ui.productlist.entity.request.MerchantListBean
import com.company.xiaojiuwo.ui.productlist.entity.request.ProductCollectBean
import com.company.xiaojiuwo.ui.productlist.viewmodel.ProductViewModel
import com.company.xiaojiuwo.ui.selectshop.entity.request.IsYourCityOpenBean
import com.company.xiaojiuwo.ui.selectshop.viewmodel.SelectShopViewModel
import com.company.xiaojiuwo.ui.shoppingcar.AddShoppingCarBean
import com.company.xiaojiuwo.ui.shoppingcar.ShoppingCarCountBean
import com.company.xiaojiuwo.ui.topay.PayActivity
import com.company.xiaojiuwo.utils.ToastUtils
import com.google.android.material.tabs.TabLayoutMediator
import com.tencent.map.geolocation.TencentLocation
import kotlinx.android.synthetic.main.activity_product_detail.*
import java.net.URLDecoder

class ProductDetailActivity : BaseActivity() {

    /**
     * Created on first access. Each call on it returns a fresh LiveData that the caller observes
     * with this activity as lifecycle owner.
     */
    val viewModel by lazy { ProductViewModel() }

    val selectShopViewmodel by lazy { SelectShopViewModel() }

    /**
     * Indexed by pager position in the TabLayoutMediator, so the order must match the fragments
     * list: product page at 0, evaluation page at 1.
     */
    var titles = arrayListOf("商品", "评价")

    /**
     * Null until LocationManager delivers a fix. While null, tapping tv_switch_have does nothing.
     */
    var location: TencentLocation? = null

    /**
     * Read from the intent with default 0. The value 1 makes productDetailInfo show only the
     * flash-sale buy button.
     */
    var type = 0

    /**
     * Starts as the intent extra but is replaced by the loaded product's id in productDetailInfo.
     * Cart, collect and buy requests all send the replaced value.
     */
    var commodityId = ""

    var activityId = ""

    /**
     * Index into productInfo.sizeList set by guigeChange. limitCommNum reads
     * sizeList[guigePosition], so it must be within the current list's range.
     */
    var guigePosition = 0

    /**
     * May stay null. It is passed unchanged as an extra to FlashSalePayActivity.
     */
    private var flashSaleActivityInfo: FlashSaleActivityDetailEntity.Data? = null

    lateinit var productDetailFragment: ProductDetailFragment

    lateinit var productInfo: ProductDetailEntity.Data

    override fun init() {
        // Missing extras fall back to an empty string for ids and 0 for type.
        commodityId = intent.getStringExtra("commodityId") ?: ""
        type = intent.getIntExtra("type", 0)
        activityId = intent.getStringExtra("activityId") ?: ""
        // 评价页只跟随本页的规格切换，不重放上一个商品的id
        ProductDetailManager.commodityId.value = ""

        productDetailFragment = ProductDetailFragment.newInstance(commodityId, type, activityId)

        // The adapter hands out these same two instances rather than building new ones. This keeps
        // productDetailFragment the page that shopListInfo later refreshes.
        val fragments =
            arrayListOf<BaseFragment>(
                productDetailFragment,
                ProductEvaluationFragment.newInstance(commodityId)
            )
        vp.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        vp.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = fragments.size
            override fun createFragment(position: Int) = fragments[position]
        }
        // With a limit of 2, both pages are created and kept alive together, so the evaluation
        // page exists before its tab is opened.
        vp.offscreenPageLimit = 2
        TabLayoutMediator(tablayout, vp) { tab, position ->
            tab.text = titles[position]
        }.attach()

        // The badge is hidden for "0", an empty string or null. Its text is still set in every
        // case.
        ShoppingCarCountManager.count.observe(this, Observer {
            if (it == "0" || it == "" || it == null) {
                shopping_car_num.visibility = View.GONE
            } else {
                shopping_car_num.visibility = View.VISIBLE
            }
            shopping_car_num.text = it
        })

        // Requested at start so that a location is usually available by the time the switch-shop
        // button is shown.
        startRequestLocation()
    }

    override fun setListener() {
        super.setListener()
        iv_back.setOnClickListener {
            finish()
        }

        // The share card uses the product name, an image URL built from a fixed prefix plus
        // detailsPhoto1, and an H5 page URL derived from commodityId.
        iv_share.setOnClickListener {
            ShareDialog.start(
                this, ShareInfoEntity(
                    productInfo.commodityInfo1.commodityName,
                    "我在示例酒馆【示例店铺】发现一款好喝的酒，我猜你一定也想尝一尝！",
                    "http://mall.example/" + productInfo.commodityInfo1.detailsPhoto1,
                    H5Config.getProductDetailH5Url(productInfo.commodityInfo1.commodityId)
                )
            )
        }

        // Finishes every activity tracked in App.findList and empties the list. It then posts 2 to
        // JumpHomeManager.jumpTo before closing this screen.
        rl_car.setOnClickListener {
            for (activity in App.findList) {
                activity.finish()
            }
            App.findList.clear()
            JumpHomeManager.jumpTo.postValue(2)
            finish()
        }

        rel_collect.setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            // Sends the opposite of the stored state. For example, isCollect "1" sends "2" to
            // remove the product; any other value sends "1" to collect it.
            collect(if (productInfo.commodityInfo1.isCollect == "1") "2" else "1")
        }

        add_to_car.setOnClickListener {
            // qty is a string parsed with toInt. A value of 0 or below stops the add before the
            // login check is reached.
            if (productInfo.commodityInfo1.qty.toInt() <= 0) {
                ToastUtils.showShort("库存不足")
                return@setOnClickListener
            }

            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            addToShoppingCar()
        }

        tv_buy_now.setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            // The dialog returns the chosen quantity, which first goes through the purchase-limit
            // check in limitCommNum.
            ProductDetailNowBuyDialog.start(this, productInfo, OnConfirmClickListener { count ->
                limitCommNum(count)
            })
        }

        rl_add_shop.setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            // Uses the commodityId field, which by now holds the loaded product's id.
            addUserShopComm(UserInfoManager.getUserId(), commodityId)
        }

        rel_service.setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            // Opens the service page with a product card. The card holds the name, an empty second
            // field, a URL-decoded image address and the price prefixed with a yuan sign.
            UnicornManager.openServicePage(
                this,"客服","ProductDetailActivity","商品详情",
                UnicornManager.getProductDetail(
                    productInfo.commodityInfo1.commodityName,
                    "",
                    URLDecoder.decode("http://mall.example/" + productInfo.commodityInfo1.carouselPhoto1, "UTF-8"),
                    "￥" + productInfo.commodityInfo1.price
                )
            )
        }

        tv_flash_sale_buy.setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            // Passes the flash-sale info, which may be null, and the full productInfo as extras.
            startActivity(
                Intent(this, FlashSalePayActivity::class.java).putExtra("flashSaleActivityInfo", flashSaleActivityInfo)
                    .putExtra("productInfo", productInfo)
            )
        }

        tv_switch_have.setOnClickListener {
            // Uses the latest stored location's coordinates and city name.
            location?.let {
                isYourCityOpen(it.latitude, it.longitude, it.city, commodityId)
            }
        }
    }

    /**
     * Receives the loaded product. It adopts the product's id, refreshes the collect icon and
     * picks one bottom-bar state. type 1 shows only tv_flash_sale_buy. Otherwise qty above 0 shows
     * ll_have, and qty of 0 or below shows the switch-shop button with its hint. For example, type
     * 0 with qty "0" gives the switch-shop state. tv_no_have is hidden in every case here.
     */
    fun productDetailInfo(
        data: ProductDetailEntity.Data,
        flashSaleActivityInfo: FlashSaleActivityDetailEntity.Data?
    ) {
        productInfo = data
        commodityId = data.commodityInfo1.commodityId
        this.flashSaleActivityInfo = flashSaleActivityInfo

        setCollectStatus()

        if (type == 1) {
            ll_have.visibility = View.GONE
            tv_no_have.visibility = View.GONE
            tv_switch_have.visibility = View.GONE
            tv_switch_have_hint.visibility = View.GONE
            tv_flash_sale_buy.visibility = View.VISIBLE
        } else {
            if (productInfo.commodityInfo1.qty.toInt() > 0) {
                ll_have.visibility = View.VISIBLE
                tv_no_have.visibility = View.GONE
                tv_switch_have.visibility = View.GONE
                tv_switch_have_hint.visibility = View.GONE
                tv_flash_sale_buy.visibility = View.GONE
            } else {
                ll_have.visibility = View.GONE
                tv_no_have.visibility = View.GONE
                tv_switch_have.visibility = View.VISIBLE
                tv_switch_have_hint.visibility = View.VISIBLE
                tv_flash_sale_buy.visibility = View.GONE
            }
        }

        // Only the value "1" shows the add-to-shop entry; any other value hides it.
        if (data.isAddShop == "1") {
            rl_add_shop.visibility = View.VISIBLE
        } else {
            rl_add_shop.visibility = View.GONE
        }
    }

    /**
     * Only records the index. productInfo itself is not reloaded here.
     */
    fun guigeChange(position: Int) {
        guigePosition = position
    }

    override fun setContentView() = R.layout.activity_product_detail

    /**
     * Selects page 1, the evaluation page.
     */
    fun jumpTo() {
        vp.currentItem = 1
    }

    private fun addToShoppingCar() {
        // Disabled so the request cannot be sent twice while it is pending. It is re-enabled right
        // away on failure, or after the count refresh on success.
        add_to_car.isClickable = false
        ShoppingCarCountManager.addToShoppingCar(AddShoppingCarBean(commodityId = commodityId)).observe(this, Observer {
            if (it?.code == "0000") {
                ToastUtils.showShort("添加成功")

                // Predicts the stock left after this add. For example, qty "1" gives 0, so the bar
                // switches to the switch-shop state.
                if (productInfo.commodityInfo1.qty.toInt() - 1 <= 0) {
                    ll_have.visibility = View.GONE
                    tv_no_have.visibility = View.GONE
                    tv_switch_have.visibility = View.VISIBLE
                    tv_switch_have_hint.visibility = View.VISIBLE
                } else {
                    ll_have.visibility = View.VISIBLE
                    tv_no_have.visibility = View.GONE
                    tv_switch_have.visibility = View.GONE
                    tv_switch_have_hint.visibility = View.GONE
                }

                getShoppingCarTotalCount()
            } else {
                add_to_car.isClickable = true
                it?.msg?.let {
                    ToastUtils.showShort(it)
                }
            }
        })
    }

    private fun getShoppingCarTotalCount() {
        // A success posts the new total to ShoppingCarCountManager.count, which updates the badge
        // through the observer set up in init. The dialog is dismissed and the button re-enabled
        // whatever the result.
        ShoppingCarCountManager.getShoppingCarTotalCount(ShoppingCarCountBean()).observe(this, Observer {
            if (it != null && it.code == "0000") {
                ShoppingCarCountManager.count.postValue(it.data.number)
            }
            dialog.dismiss()
            add_to_car.isClickable = true
        })
    }

    /**
     * Builds a single item from the selected spec in sizeList and asks the server to check the
     * purchase limit. Only a "0000" reply goes on to addAtonce with the same count. The inherited
     * dialog is dismissed on every reply.
     */
    fun limitCommNum(count: Int) {
        val list = arrayListOf<Item>()
        list.add(
            Item(
                skuId = productInfo.sizeList[guigePosition].commodityId,
                itemTitle = productInfo.commodityInfo1.commodityName,
                spec = productInfo.sizeList[guigePosition].commoditySize,
                quantity = count.toString()
            )
        )
        val userId = UserInfoManager.getUserId()
        viewModel.limitCommNum(LimitCommNumBean(userId = userId, items = list)).observe(this, Observer {
            if (it?.code == "0000") {
                addAtonce(count)
            } else {
                it?.msg?.let {
                    ToastUtils.showShort(it)
                }
            }
            dialog.dismiss()
        })
    }

    /**
     * On success, writes the chosen count into commodityNumber and wraps productInfo in a
     * one-element list. The list is serialised with gson and sent to PayActivity with type "2".
     */
    private fun addAtonce(count: Int) {
        viewModel.addAtonce(AddAtonceBean(commodityId = commodityId, number = count.toString())).observe(this,
            Observer {
                if (it?.code == "0000") {
                    productInfo.commodityInfo1.commodityNumber = count.toString()
                    val list = arrayListOf<ProductDetailEntity.Data>()
                    list.add(productInfo)
                    startActivity(
                        Intent(this, PayActivity::class.java).putExtra("productInfo", gson.toJson(list))
                            .putExtra("type", "2")
                    )
                } else {
                    it?.msg?.let {
                        ToastUtils.showShort(it)
                    }
                }
            })
    }

    // type "1" marks the product as collected, "2" removes it
    private fun collect(type: String) {
        // The server message is shown whatever the outcome. setCollectStatus runs even on failure,
        // so the icon always reflects the stored state rather than the attempted one.
        viewModel.collect(ProductCollectBean(userId = UserInfoManager.getUserId(), commodity = commodityId, collectType = type)).observe(this, Observer{
            it?.msg?.let {
                ToastUtils.showShort(it)
            }
            if (it?.code == "0000") {
                // Stores the same value that was sent, "1" or "2", so the next tap sends the
                // opposite.
                productInfo.commodityInfo1.isCollect = if (type.equals("1")) "1" else "2"
            }
            setCollectStatus()
            dialog.dismiss()
        })
    }

    private fun setCollectStatus() {
        // Only "1" counts as collected; every other value, including "2", shows the not-collected
        // state.
        if (productInfo.commodityInfo1.isCollect == "1") {
            iv_collect.setImageResource(R.mipmap.icon_collected)
            tv_collect.setText("已关注")
        } else {
            iv_collect.setImageResource(R.mipmap.icon_no_collect)
            tv_collect.setText("关注")
        }
    }

    private fun addUserShopComm(userId: String, commodityId: String) {
        // On success, marks isAddShop as "2" and hides the entry, so the button cannot be used
        // again for this product.
        viewModel.addUserShopComm(AddUserShopCommBean(userId, commodityId)).observe(this, Observer {
            if (it?.code == "0000") {
                productInfo.isAddShop = "2"
                rl_add_shop.visibility = View.GONE
                ToastUtils.showShort("添加成功")
            } else {
                it?.msg?.let {
                    ToastUtils.showShort(it)
                }
            }
        })
    }

    private fun startRequestLocation() {
        // Each delivered location overwrites the previous one.
        LocationManager.startRequestLocation {
            this.location = it
        }
    }

    /**
     * lan carries the latitude. A non-empty cityId continues to shopListInfo, while an empty one
     * shows the not-opened toast. Non-success codes are ignored silently, and exceptions inside
     * the observer are caught and printed.
     */
    private fun isYourCityOpen(lan: Double, lon: Double, city: String, commodityId: String) {
        selectShopViewmodel.isYourCityOpen(IsYourCityOpenBean(city)).observe(this, androidx.lifecycle.Observer {
            try {
                if (it != null && it.code == "0000") {
                    if (it.data.cityId.isNotEmpty() && it.data.cityId.length > 0) {
                        shopListInfo(lan, lon, it.data.cityId, commodityId)
                    } else {
                        ToastUtils.showShort("您所在的城市还未开通")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    private fun shopListInfo(lan: Double, lon: Double, shopCityId: String, commodityId: String) {
        // The loading indicator is closed by finishLoading after the try/catch, so it ends on
        // every outcome, exceptions included.
        loading()
        viewModel.getMerchantList(
            MerchantListBean(
                shopCityId = shopCityId,
                longitude = lon.toString(),
                latitude = lan.toString(),
                commodityId = commodityId
            )
        ).observe(this, androidx.lifecycle.Observer {
            try {
                if (it != null && it.code == "0000") {
                    if (it.data.shopList != null && it.data.shopList.isNotEmpty()) {
                        // The first shop in the list becomes the current shop. It is saved, posted
                        // to the home-page shop LiveData, and the product page is asked to
                        // refreshData.
                        val shopEntity = it.data.shopList[0]
                        ShopInfoManager.saveShopInfo(shopEntity)
                        HomeFramentShopInfoManager.shopInfo.postValue(shopEntity)
                        ToastUtils.showShort("已切换到" + shopEntity.shopName)
                        productDetailFragment.refreshData()
                    } else {
                        // No matching shop, so the switch option is replaced by the no-stock text.
                        ToastUtils.showShort("附件无符合条件门店")
                        tv_switch_have.visibility = View.GONE
                        tv_switch_have_hint.visibility = View.GONE
                        tv_no_have.visibility = View.VISIBLE
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            finishLoading()
        })
    }
}
