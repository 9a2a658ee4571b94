/*
 * Shows one order's details: init reads the order id and the payment-flow flag from the intent,
 * attaches the product list and calls getOrderInfo, whose observer fills every view from the
 * response. From the order state and delivery type, that observer picks the status label, the
 * description text, the address or map section and which action buttons are visible. For unpaid
 * orders it also starts a one-second countdown, and for delivery type "7" it stores activityId so
 * the pay button can pass it on. The delete, cancel and return buttons call view-model requests
 * whose observers show the server message as a toast and may close the page. The map view and the
 * countdown are tied to the activity through the overridden lifecycle callbacks.
 */
package com.company.xiaojiuwo.ui.order

import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.OrderDetailDiscountsAdapter
import com.company.xiaojiuwo.adapter.OrderDetailProductAdapter
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.wechat.WeChatPayManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.dialog.CommonDialog
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.utils.SystemUtil
import com.company.xiaojiuwo.utils.TimeUtils
import com.company.xiaojiuwo.utils.ToastUtils
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_order_detail.*

class OrderDetailActivity : BaseActivity(){

    // Built on first use; every request in this class goes through it, starting with getOrderInfo
    // from init.
    private val viewModel by lazy { createViewModel<OrderViewModel>() }
    private val productAdapter by lazy { OrderDetailProductAdapter() }

    // Stays empty until init reads the extra; every request, the pay button and each dialog
    // callback use this value.
    private var orderId=""
    // Written only when the loaded order has delivery type "7"; for any other type the pay button
    // sends whatever value it already holds.
    private var activityId = ""
    private var isFromPay =false  //是否从支付页面跳转过来
    // 付款倒计时，页面销毁时停止
    private var countdown : Disposable? = null


    override fun init() {
        // Defaults to false when the extra is absent, so only callers that set it get the
        // return-to-MainActivity behaviour on back and after a cancel.
        isFromPay = intent.getBooleanExtra("isFromPay",false)
        // Read once; the page never reloads with a different id.
        orderId = intent.getStringExtra("orderId")

        // Set up before loading so the observer in getOrderInfo can hand data straight to
        // productAdapter.
        rc_product_detail.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        rc_product_detail.adapter = productAdapter

        // Starts the only detail request; all views except the lists' layout stay at their layout
        // defaults until it answers.
        getOrderInfo(orderId)
    }

    override fun setContentView(): Int {
        return R.layout.activity_order_detail
    }

    override fun setListener() {
        super.setListener()

        toolbar.setOnBackClickListener {
            // Only when opened from the payment flow, back starts MainActivity and posts 3 (the
            // order tab) to JumpHomeManager.jumpTo before closing. Otherwise it just finishes.
            if(isFromPay){
                startActivity(Intent(this ,MainActivity::class.java))
                JumpHomeManager.jumpTo.postValue(3)
            }
            finish()
        }


        // Dials whatever tv_shop_tel shows, which is orders.tel once the detail has loaded and
        // empty before.
        iv_call.setOnClickListener {
            SystemUtil.callPhonePage(
                this,//上下文
                tv_shop_tel.text.toString()//电话号码
            )
        }

        // Copies the visible order number, which getOrderInfo fills from orders.orderId.
        rl_copy.setOnClickListener {
            SystemUtil.copyToClipboard(
                this,//上下文
                tv_order_num.text.toString()//粘贴数据
            )
        }

        // Asks for confirmation first; deleteOrder runs from the listener passed to CommonDialog.
        tv_delete.setOnClickListener {
            CommonDialog.start(
                this,
                "确定删除订单吗?",
                "确定",
                "取消",
                View.OnClickListener {
                    deleteOrder(orderId)
                }
            )
        }

        tv_cancel.setOnClickListener {
            CommonDialog.start(
                this,
                "确定取消订单吗?",
                "确定",
                "取消",
                View.OnClickListener {
                    cancelOrder(orderId)
                }
            )
        }

        // Passes the activity id captured in getOrderInfo, so pressing pay before the detail loads
        // sends the initial value.
        tv_pay.setOnClickListener {
            WeChatPayManager.startWeChatPayRequest(
                this,
                orderId,
                activityId
            )
        }

        // Unlike delete and cancel, the return request is sent right away, with no confirmation
        // dialog.
        tv_help.setOnClickListener{
            commitReturn(orderId)
        }
    }

    ///////////////////////////////地图/////////////////////////
    override fun onStart() {
        super.onStart()
        // Each lifecycle callback forwards to mapview after super, so the map view follows the
        // activity's state.
        mapview.onStart()
    }
    override fun onResume() {
        super.onResume()
        mapview.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapview.onPause()
    }

    override fun onStop() {
        super.onStop()
        mapview.onStop()
    }

    override fun onRestart() {
        super.onRestart()
        mapview.onRestart()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapview.onDestroy()
        // Stops the payment countdown so its subscriber no longer writes to tv_order_desc after
        // the activity is gone; null when no countdown was started.
        countdown?.dispose()
    }



    private fun getOrderInfo(orderId: String){
        // The loading dialog is dismissed as soon as any response arrives, including a null one.
        dialog.show()
        //订单详情
        viewModel.orderDetail(
            OrderDetailBean(
                orderId //订单编号
            )
        ).observe(this, Observer {
            dialog.dismiss()
            // Only a "0000" code fills the page; any other code or a null result leaves the views
            // as they were.
            if(it?.code == "0000"){
                // Several codes share a label ("2" and "9", "61" and "62", "60" and "63"); a state
                // missing from the map gives null, which clears tv_order_state.
                val states  = mapOf(
                        "1" to "待付款",
                        "2" to "待发货",
                        "5" to "已完成",
                        "3" to "待收货",
                        "7" to "已取消",
                        "9" to "待发货",
                        "60" to "已退货",
                        "61" to "审核中",
                        "62" to "审核中",
                        "63" to "已退货",
                        "64" to "已拒绝",
                        "4" to "待评价"
                )
                tv_order_state.text = states.get(it.data.orders.state)

                //活动订单记录活动编号，支付时使用
                if(it.data.orders.deliveryType == "7") {
                    // The stored id is later sent by the pay button to WeChatPayManager.
                    activityId=it.data.orders.column7
                }

                //支付倒计时
                if(it.data.orders.state == "1") {
                    // Remaining time in milliseconds, as computed by TimeUtils from createTime;
                    // when it is not positive no countdown starts and tv_order_desc keeps its
                    // layout text.
                    var dateTime: Long = TimeUtils.currentTimeLastHalfHour(it.data.orders.createTime)

                    if(dateTime>0){
                        // interval first fires one second after subscribing, and each tick
                        // subtracts 1000 from the local copy, e.g. 90000 shows 89000 after the
                        // first tick and reaches 0 on the 90th, where the branch below stops it.
                        countdown = Observable
                                .interval(1, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe{
                                    dateTime -= 1000 //剩余时间减一秒

                                    when {
                                        dateTime <= 0 -> {
                                            // Disposing ends further ticks, so the expiry text is
                                            // written once; only the screen changes, nothing is
                                            // sent to the server.
                                            countdown?.dispose()
                                            tv_order_desc.text = "您的订单已取消"
                                        }
                                        else -> {

                                            // TimeUtils formats the remaining milliseconds for
                                            // display in the sentence below.
                                            val lastTime = TimeUtils.timeLimit(dateTime)
                                            tv_order_desc.text = ("您的订单已生成，请在${lastTime}内完成支付,订单超时未支付自动取消")
                                        }
                                    }
                                }
                    }
                }else if (it.data.orders.state == "5"){//订单完成
                    tv_order_desc.text = "订单交易成功。"
                }else if (it.data.orders.state == "7"){//订单取消
                    tv_order_desc.text = "您的订单已取消，可以重新下单哟。"
                }else if ((it.data.orders.state == "2"  && it.data.orders.deliveryType != "6") ||  it.data.orders.state == "9"){//待发货
                    tv_order_desc.text = "门店正在配货，稍后会为您发货。"
                }else  if (it.data.orders.state == "4"){
                    tv_order_desc.text = "该订单还未进行评价，请您对此次购买进行评价哟"
                }else if (it.data.orders.state == "3" &&  it.data.orders.deliveryType != "2" &&  it.data.orders.deliveryType != "7") {
                        tv_order_desc.text = "您的商品已发出，正在配送请稍后。"
                    }else if (it.data.orders.state == "3" && (it.data.orders.deliveryType == "2" ||  it.data.orders.deliveryType == "7")) {
                        tv_order_desc.text = "商品已备货完成，请及时提取。"
                    }else if ((it.data.orders.state == "60")
                                ||(it.data.orders.state == "63"))
                {
                        tv_order_desc.text = "门店已经同意您的退货申请，相关款项稍后会退回至您的微信中，请稍后。"
                    }
                else if ((it.data.orders.state == "61")
                    ||(it.data.orders.state == "62"))
                {
                    tv_order_desc.text = "您已经进行了退费申请，请等待门店的受理，或拨打门店电话提醒门店处理"
                }

                else if((it.data.orders.state == "64"))
                {
                    tv_order_desc.text = "很遗憾您的退费申请未被门店同意，有任何疑问请拨打门店电话进行问询"
                }
                else if((it.data.orders.state == "2" && it.data.orders.deliveryType == "6"))
                {
                    tv_order_desc.text = "本订单中商品为特殊商品，承诺7日内发货/送货或到店自提。如有任何疑问请咨询客服！"
                }
                else{
                    // Any state not matched above, such as one missing from the states map, clears
                    // the description.
                    tv_order_desc.text = ""
                }

                // Type "1" shows only the receiver address, type "2" only the map with its centre
                // marker, type "7" hides all of these plus cc_ll, and other types hide all three.
                if (it.data.orders.deliveryType == "1") { //配送地址
                    co_receive_address.visibility = View.VISIBLE

                    mapview.visibility = View.GONE
                    iv_center.visibility = View.GONE

                } else if (it.data.orders.deliveryType == "2") { //门店地址

                    co_receive_address.visibility = View.GONE

                    mapview.visibility = View.VISIBLE
                    iv_center.visibility = View.VISIBLE

                }else if(it.data.orders.deliveryType == "7") { //砍价/抽奖不显示地址

                    co_receive_address.visibility = View.GONE
                    mapview.visibility = View.GONE
                    iv_center.visibility = View.GONE
                    cc_ll.visibility = View.GONE
                } else {
                    co_receive_address.visibility = View.GONE
                    mapview.visibility = View.GONE
                    iv_center.visibility = View.GONE
                }
                val state = it.data.orders.state //状态1待支付
                val deliveryType = it.data.orders.deliveryType//配送方式 0：快递 2：自提 1：同城配送 7 抽奖或者砍价 6 特殊商品
                // States without a case here, such as "4" and "9", change no button, so they keep
                // their layout defaults.
                when(state){
                    "1"-> { //待支付
                        ll_order_state?.visibility = View.VISIBLE
                        tv_pay?.visibility = View.VISIBLE
                        tv_cancel?.visibility = View.VISIBLE
                        tv_help?.visibility = View.GONE
                        tv_delete.visibility = View.GONE
                    }
                    "2" -> {//待发货
                        tv_delete.visibility = View.GONE
                        when(deliveryType){
                            "1" -> {//同城配送
                                ll_order_state?.visibility = View.VISIBLE
                                tv_pay?.visibility = View.GONE
                                tv_cancel?.visibility = View.VISIBLE
                                tv_help?.visibility = View.GONE
                            }
                            "2" -> {//自提
                                ll_order_state?.visibility = View.VISIBLE
                                tv_pay?.visibility = View.GONE
                                tv_cancel?.visibility = View.VISIBLE
                                tv_help?.visibility = View.GONE
                            }
                            "7" -> {//砍价 抽奖
                                ll_order_state?.visibility = View.VISIBLE
                                tv_pay?.visibility = View.GONE
                                tv_cancel?.visibility = View.GONE
                                tv_help?.visibility = View.GONE

                            }
                            else -> {//默认快递方式
                                // For state "2" with any type not listed above, e.g. "0" or "6",
                                // the whole action row is hidden.
                                ll_order_state?.visibility = View.GONE
                            }
                        }
                    }
                    "3" -> {//待收货
                        tv_delete.visibility = View.GONE
                        when(deliveryType){
                            "2" ,"7"->{ //自提 砍价 抽奖
                                ll_order_state?.visibility = View.VISIBLE
                                tv_pay?.visibility = View.GONE
                                tv_cancel?.visibility = View.GONE
                                tv_help?.visibility = View.GONE
                            }
                            else -> {
                                ll_order_state?.visibility = View.GONE
                            }
                        }
                    }
                    "5" -> {//已完成
                        tv_delete.visibility = View.VISIBLE
                        ll_order_state?.visibility = View.VISIBLE
                        tv_pay?.visibility = View.GONE
                        tv_cancel?.visibility = View.GONE
                        // The return button, which calls commitReturn, appears only when
                        // returnType is "1".
                        if(it.data.orders.returnType == "1"){
                            tv_help?.visibility = View.VISIBLE
                        }
                        else{
                            tv_help?.visibility = View.GONE
                        }

                    }
                    "7" -> {//已取消
                        ll_order_state?.visibility = View.VISIBLE
                        tv_delete.visibility = View.VISIBLE
                        tv_pay?.visibility = View.GONE
                        tv_cancel?.visibility = View.GONE
                        tv_help?.visibility = View.GONE
                    }
                    "60","63","64"-> {
                        ll_order_state?.visibility = View.VISIBLE
                        tv_delete.visibility = View.VISIBLE
                        tv_pay?.visibility = View.GONE
                        tv_cancel?.visibility = View.GONE
                        tv_help?.visibility = View.GONE
                    }
                    "61","62"-> {
                        // Only the row is hidden; the buttons inside it are left as they were.
                        ll_order_state?.visibility = View.GONE
                    }
                }


                //创建经纬度对象
                try {
                    val latitude = it.data.orders.lat.toDouble()
                    val longitude = it.data.orders.lng.toDouble()
                    val latLng = LatLng(latitude, longitude)
                    //将中心点设置为指定的经纬度
                    val update =
                        CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 19f, 0f, 0f))
                    // The camera moves to the order's coordinates at zoom 19 even when the map
                    // view was hidden above.
                    mapview.map.moveCamera(update)

                }catch (e :Exception){
                    e.printStackTrace()
                }


                tv_name.text = it.data.orders.consigneeName
                tv_remark_info.text = it.data.orders.remake
                tv_phone.text = it.data.orders.consigneeMobile
                // Joins the four address parts with single spaces, in this order.
                tv_detail_location.text = it.data.orders.province+" "+it.data.orders.city+" "+it.data.orders.district+" "+it.data.orders.street

                tv_shop_name.text = it.data.orders.stationName
                tv_shop_detail_location.text = it.data.orders.address
                tv_shop_tel.text = it.data.orders.tel

                tv_order_num.text = it.data.orders.orderId
                tv_order_time.text = it.data.orders.createTime

                //商品列表
                tv_count.text = it.data.orders.skuQuantity + "件"
                // Locale.US forces a dot separator so split(".") always yields two parts, e.g.
                // settleAmount "12.5" becomes "12.50", shown as "¥ 12." plus "50" in the smaller
                // sub view.
                val totalFloatInfo = String.format(Locale.US, "%.2f",it.data.orders.settleAmount.toFloat()).split(".")
                tv_total_money.text = "¥ ${totalFloatInfo[0]}."
                tv_total_money_sub.text = totalFloatInfo[1]
                val cutFloatInfo = String.format(Locale.US, "%.2f",it.data.orders.discountAmount.toFloat()).split(".")
                tv_cut_money.text = "¥ ${cutFloatInfo[0]}."
                tv_cut_money_sub.text = cutFloatInfo[1]
                val realFloatInfo = String.format(Locale.US, "%.2f",it.data.orders.realTotal.toFloat()).split(".")
                tv_real_money.text = "¥ ${realFloatInfo[0]}."
                tv_real_money_sub.text = realFloatInfo[1]
                // The delivery type is set before the new data so rows bound from setNewData
                // already see it.
                productAdapter.setDeliveryType(deliveryType)
                productAdapter.setNewData(it.data.orders.orderDetail)

                //优惠列表
                rv_discounts.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
                val discountsAdapter = OrderDetailDiscountsAdapter()
                rv_discounts.adapter = discountsAdapter
                discountsAdapter.setNewData(it.data.orders.orderCoupon)
            }
        })


    }

    private fun deleteOrder(orderId: String){
        // No loading dialog here; the server message is toasted when present, and the page closes
        // only on a "0000" code.
        viewModel.deleteOrder(OrderDetailBean(orderId)).observe(this, Observer {
            if(it != null) {
                it.msg?.run { ToastUtils.showShort(it.msg) }
            }
            if (it?.code == "0000") {
                finish()
            }
        })
    }

    private fun cancelOrder(orderId: String){
        dialog.show()
        // On success this repeats the back button's navigation: return to MainActivity when opened
        // from payment, then finish.
        viewModel.cancelOrder(OrderDetailBean(orderId)).observe(this, Observer {
            dialog.dismiss()
            if(it != null) {
                it.msg?.run { ToastUtils.showShort(it.msg) }
            }
            if (it?.code == "0000"){
                if(isFromPay){
                    startActivity(Intent(this ,MainActivity::class.java))
                    JumpHomeManager.jumpTo.postValue(3)
                }
                finish()
            }
        })
    }

    /**
     * 提交退货申请
     */
    private fun commitReturn(orderId: String) {
        dialog.show()
        // Shows the server message if any, then always closes the page, whether the request
        // succeeded, failed or returned null.
        viewModel.commitReturn(OrderDetailBean(orderId)).observe(this, Observer {
            if(it != null) {
                it.msg?.run { ToastUtils.showShort(it.msg) }
            }
            dialog.dismiss()
            finish()
        })
    }
}
