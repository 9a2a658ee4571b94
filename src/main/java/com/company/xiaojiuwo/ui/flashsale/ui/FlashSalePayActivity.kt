/*
 * Shows a checkout page for one flash-sale product, commits the order, then either starts a WeChat
 * payment or settles a zero-price order directly, and on success opens the code page. init reads
 * both entities from the intent extras, registers with EventBus and fills the views. The pay
 * button calls commitOrder, which branches on the price. A WeChat payment result arrives later as
 * a MessageEvent on the main thread and depends on the orderId saved when the order was committed.
 */
package com.company.xiaojiuwo.ui.flashsale.ui

import android.content.Intent
import android.graphics.Paint

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.MessageEvent
import com.company.xiaojiuwo.entity.ProductDetailEntity
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.manager.wechat.WeChatPayManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.flashsale.entity.request.FlashSaleCommitOrderBean
import com.company.xiaojiuwo.ui.flashsale.entity.response.FlashSaleActivityDetailEntity
import com.company.xiaojiuwo.ui.flashsale.viewmodel.FlashSaleViewModel
import com.company.xiaojiuwo.ui.mygiftcard.MyGiftCardCodeActivity
import com.company.xiaojiuwo.ui.topay.OrderPayPriceZeroBean
import com.company.xiaojiuwo.ui.topay.PayViewModel
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.ToolBar

import kotlinx.android.synthetic.main.activity_pay_flash_sale.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FlashSalePayActivity : BaseActivity() {

    /**
     * Filled once in init. Later code dereferences it with !!, so the "productInfo" extra must be
     * present.
     */
    private var productInfo: ProductDetailEntity.Data? = null
    private var flashSaleActivityInfo: FlashSaleActivityDetailEntity.Data? = null
    private val viewModel: FlashSaleViewModel by lazy { FlashSaleViewModel() }
    private val payViewModel: PayViewModel by lazy { PayViewModel() }
    /**
     * Stays empty until commitOrder succeeds. onMessageEvent passes it to the code page.
     */
    private var orderId = ""

    override fun initStatusBar() {
        StatusBarManager.setStatusBar(this, statusBarDarkFont = true, fitsSystemWindows = true, keyboardEnable = false, statusBarColor = R.color.color_0085f6)
    }

    override fun init() {
        // The cast is to a nullable type, so a missing extra gives null here rather than an
        // exception.
        flashSaleActivityInfo = intent.getSerializableExtra("flashSaleActivityInfo") as FlashSaleActivityDetailEntity.Data?
        productInfo = intent.getSerializableExtra("productInfo") as ProductDetailEntity.Data?
        EventBus.getDefault().register(this)
        // Must run after both extras are read, because it renders from them.
        setFlashSaleInfo()
    }

    override fun setContentView(): Int {
        return R.layout.activity_pay_flash_sale
    }

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener { finish() }
        tv_to_pay.setOnClickListener {
            val remark = et_remark.text.toString()
            val commodityId = productInfo!!.commodityInfo1!!.commodityId
            val activityId = flashSaleActivityInfo!!.activityId
            // The activity price, not the original price, is sent as the unit price, and
            // commitOrder uses this same string to choose the payment path.
            commitOrder(commodityId, activityId, flashSaleActivityInfo!!.activityPrice.toString(), remark)
        }
    }

    private fun setFlashSaleInfo() {
        Glide.with(this).load("http://images.shop.example/" + productInfo?.commodityInfo1?.carouselPhoto1).into(iv_flash_sale_product_image)
        tv_flash_sale_product_name.text = productInfo?.commodityInfo1?.commodityName
        tv_flash_sale_product_price.text = "￥" + flashSaleActivityInfo?.activityPrice
        // The original price is struck through so it reads as the pre-sale price beside the
        // activity price.
        tv_flash_sale_product_original_price.text = "￥" + productInfo!!.commodityInfo1!!.price
        tv_flash_sale_product_original_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        tv_flash_sale_product_number.text = "x1"
        tv_total_amount.text = "￥" + productInfo!!.commodityInfo1!!.price
        var  discountsAmount : Float = 0F
        try {
            // For example, price "99.00" and activityPrice 59.0 give 40.0, shown as "-￥40.00". A
            // non-numeric price throws, is caught below, and leaves the discount at 0.
            discountsAmount = productInfo!!.commodityInfo1!!.price.toFloat() - flashSaleActivityInfo!!.activityPrice
            // A negative difference is clamped to 0, so the discount line never shows a negative
            // amount.
            if( discountsAmount <  0 ){
                discountsAmount = 0F
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        tv_discounts_amount.text = "-￥" + String.format("%.2f", discountsAmount)
        tv_pay_total_amount.text = "实付款 ¥ " + flashSaleActivityInfo?.activityPrice
    }

    private fun commitOrder(commodityId: String, activityId: String, price: String, remark: String) {
        // The loading indicator shown here is cleared by finishLoading as soon as the order
        // response arrives.
        loading(false)
        viewModel.flashSaleCommitOrder(FlashSaleCommitOrderBean(deliveryType = "7", commodityId = commodityId, activityId = activityId, unitPrice = price, remake = remark, shopType = "3")).observe(this, Observer {
            finishLoading()
            if (it?.code == "0000") {
                // Saved in the field so the later payment event can open the code page for this
                // order.
                orderId = it!!.data.orderId
                // A zero-price order skips WeChat payment and is settled directly
                if (price.toFloat() > 0) {
                    WeChatPayManager.startWeChatPayRequest(this, 1, orderId, activityId)
                } else {
                    orderPayPriceZero(it.data.orderId)
                }
            } else {
                it?.msg?.let { ToastUtils.showShort(it) }
            }
        })
    }


    private fun orderPayPriceZero(orderId: String) {
        loading(false)
        // Opens its own loading indicator, because the one from commitOrder was already closed.
        payViewModel.orderPayPriceZero(OrderPayPriceZeroBean(orderId)).observe(this, Observer {
            try {
                if (it?.code == "0000") {
                    toCodePage(orderId)
                } else {
                    it?.msg?.let { msg -> ToastUtils.showShort(msg) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Placed after the try block, so loading is cleared even if handling the response
            // throws.
            finishLoading()
        })
    }

    private fun toCodePage(orderId: String) {
        startActivity(Intent(this, MyGiftCardCodeActivity::class.java).putExtra("orderId", orderId))
        // Finishing removes the checkout from the back stack, so going back does not return to a
        // paid order.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in init, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        // Code 0 is the only case that opens the code page. Every other code only shows the
        // event's message.
        if (messageEvent.code == 0) {
            ToastUtils.showShort("支付成功")
            toCodePage(orderId)
        } else {
            // 取消(1)与失败(2)显示 WXPayEntryActivity 带来的文字
            ToastUtils.showShort(messageEvent.message)
        }
    }

}
