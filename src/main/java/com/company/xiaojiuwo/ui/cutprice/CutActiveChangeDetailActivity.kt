/*
 * Shows one price-cutting activity or one price-cutting order and drives the actions the user can
 * take on it. init reads the intent extras. It loads activity details when no orderId was passed
 * and order details otherwise. Both loaders fill the same views and then copy server ids into
 * activityId, skuId and orderId. The order path, and the joined case of the activity path, end in
 * buttonState, which sets the label, background and clickability of the two bottom buttons and
 * records leftTag and rightTag. The click listeners in setListener read those tags to choose
 * between joining, sharing to WeChat, cutting for a friend, paying, starting an own order or
 * switching to the user's own order. Countdown timers live in subscribe and cutsubscribe and must
 * be disposed before a reload or on destroy.
 */
package com.company.xiaojiuwo.ui.cutprice

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.CutDetailPicAdapter
import com.company.xiaojiuwo.adapter.CutPriceMoneyAdapter
import com.company.xiaojiuwo.entity.CommModel
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.manager.wechat.WeChatPayManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.topay.OrderPayPriceZeroBean
import com.company.xiaojiuwo.ui.topay.PayViewModel
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.utils.TimeUtils
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.utils.WeChartUtil
import com.gyf.immersionbar.ImmersionBar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_cut_active_detail.*

import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

@SuppressLint("SimpleDateFormat,SetTextI18n")
class CutActiveChangeDetailActivity : BaseActivity() {
    /**
     * Set to true whenever the server returns a commModel, meaning the viewer is shown an existing
     * cut order; buttonState reads it together with _isMySelf and isEndActive.
     */
    var _isSignUp = false
    /**
     * True when the order's userMobile equals the mobile stored under "USERMOBILE", which decides
     * between the owner's buttons and the helper's buttons.
     */
    var _isMySelf = false
    /**
     * Handle of the payment-window countdown started by cuttimeCount; it is kept so onDestroy and
     * the "my bargain" switch can stop it.
     */
    var cutsubscribe: Disposable? = null
    /**
     * helpOrderId from the last order-detail response; rightTag 5 copies it into orderId to reload
     * the page as that order.
     */
    var helpOrderIdString: String? = null
    /**
     * True when expirationTime is already in the past at load time.
     */
    var isEndActive = false
    /**
     * Handle of the activity countdown started by timeCount.
     */
    var subscribe: Disposable? = null
    val viewModel: CutPriceViewModel by lazy { CutPriceViewModel() }
    private val payViewModel: PayViewModel by lazy { PayViewModel() }
    val adapter: CutDetailPicAdapter by lazy { CutDetailPicAdapter() }
    val cutAdapter: CutPriceMoneyAdapter by lazy { CutPriceMoneyAdapter() }
    /**
     * Request body reused by getCutActiveDetail; its activityId and skuId are overwritten before
     * each serialization.
     */
    var data = CutDetailBean("", "")
    override fun initStatusBar() {
        ImmersionBar.with(this)
                .reset()
                .statusBarColor(R.color.color_0085f6)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .keyboardEnable(false)
                .navigationBarColor(R.color.color_0085f6)
                .init()


    }

    /**
     * Filled from the intent, then overwritten with the server's ids after each successful load,
     * so later requests and the share path use the server values.
     */
    var activityId = ""
    var skuId = ""
    var orderId = ""
    /**
     * The RecyclerViews must have adapters before either loader runs, because the loaders call
     * setNewData on them.
     */
    override fun init() {

        rc_cut.layoutManager = LinearLayoutManager(this)
        rc_cut.adapter = cutAdapter
        // The detail photos are laid out inside the page, so both scroll directions are turned off
        // and the list only takes its full height.
        rc_pic.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        rc_pic.adapter = adapter
        activityId = intent.getStringExtra("activityId") ?: ""
        skuId = intent.getStringExtra("skuId") ?: ""
        orderId = intent.getStringExtra("orderId") ?: ""
        // Forwarded in the order-detail request only when it is non-empty.
        userId = intent.getStringExtra("userId") ?: ""
        // An empty orderId means the viewer may not have joined yet, so the activity endpoint is
        // asked. A non-empty one goes straight to that order.
        if (orderId.isEmpty()) {
            getCutActiveDetail()
        } else {
            getCutOrderDetail()
        }

    }
    /**
     * Builds a unique WeChat request transaction id from the type prefix followed by the current
     * epoch milliseconds; a null type gives the milliseconds alone.
     */
    fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }
    /**
     * Action codes chosen by buttonState and the loaders. leftTag 0 joins, 1 shares to friends and
     * 3 cuts for a friend. rightTag 2 pays, 4 starts an own order and 5 opens the user's own
     * order. The defaults are 1 and 2, the owner's buttons.
     */
    var leftTag = 1
    var rightTag = 2
    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener { finish() }
        // The left button has no fixed action; it runs whatever leftTag holds at click time, and
        // any other value does nothing.
        tv_invent_or_cut.setOnClickListener {
            when (leftTag) {
                0 -> {
                    //立即参与
                    viewModel.justAttention(gson.toJson(CutJustAttentionBean(activityId, skuId)))
                            .observe(this, justAttentionObserver(this))
                }
                1 -> {
                    //喊好友砍一刀
                    val miniProgramObj = WXMiniProgramObject()
                    miniProgramObj.webpageUrl = "http://www.qq.com" // 兼容低版本的网页链接
                    miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE// 正式版:0，测试版:1，体验版:2
                    miniProgramObj.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID"     // 小程序原始id
                    // The mini program page receives the current user's stored userId as father_id
                    // and the current orderId, so that the friend who opens it cuts this order.
                    miniProgramObj.path = "pages/bargain/bargain-detail/bargain-detail?father_id=" + SPUtils.getInstance().getString("userId") + "&orderId=" + orderId//小程序页面路径
                    val msg = WXMediaMessage(miniProgramObj)
                    msg.title = "邀请好友"                    // 小程序消息title
                    msg.description = ""               // 小程序消息desc

                    // The thumbnail is taken from the top_info view's drawing cache. If that cache
                    // is null, createScaledBitmap throws and the catch below skips sending.
                    top_info.buildDrawingCache()
                    try {
                        // The cached view image is scaled to 200 by 200 pixels, with filtering,
                        // before it becomes the message thumbnail.
                        val thumbBmp = Bitmap.createScaledBitmap(top_info.drawingCache, 200, 200, true)
                        msg.thumbData = WeChartUtil.bmpToByteArray(thumbBmp, true)
                        val req = SendMessageToWX.Req()
                        req.transaction = buildTransaction("miniProgram")
                        req.message = msg
                        // WXSceneSession sends the card to a single chat rather than to moments.
                        req.scene = SendMessageToWX.Req.WXSceneSession
                        WeChatManager.api?.sendReq(req)
                    } catch (e: Exception) {
                        // Any failure while building or sending the share is only printed, and no
                        // message is shown to the user.
                        System.out.print(e);
                    }
                }
                3 -> {
                    // 帮他砍一刀
                    viewModel.cutPriceForFriend(gson.toJson(CutForFriendBean(orderId)))
                            .observe(this, cutForFriendObserver(this))

                }
            }
        }
        // The right button dispatches on rightTag in the same way; values other than 2, 4 and 5 do
        // nothing.
        tv_to_pay.setOnClickListener {
            when (rightTag) {
                2 -> {
                    // When the order state is "1", the user must confirm in a dialog first. The
                    // confirm and cancel handlers both receive the dialog so they can close it,
                    // and the confirm handler also receives this activity. Any other state pays at
                    // once.
                    if (cuttentState == "1") {
                        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_cut_to_pay, null, false)
                        val confirmDialog = MaterialAlertDialogBuilder(this).setView(dialogView).show()

                        dialogView.findViewById<TextView>(R.id.tv_dialog_confirm).setOnClickListener(cutToPayDialogConfirm(this, confirmDialog))
                        dialogView.findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener(cutToPayDialogCancel(confirmDialog))

                    } else {
                        toPay()
                    }
                }
                4 -> {
                    //我也来一单
                    viewModel.justAttention(gson.toJson(CutJustAttentionBean(activityId, skuId)))
                            .observe(this, justAttentionObserverForHelp(this))
                }
                5 -> {
                    //我的砍价
                    subscribe?.dispose()
                    cutsubscribe?.dispose()
                    // helpOrderIdString.toString() gives the text "null" if no help order id was
                    // stored; rightTag 5 is only set when that id is non-empty.
                    orderId = helpOrderIdString.toString()
                    getCutOrderDetail()
                }
            }
        }

    }

    fun toPay() {
        // A price of exactly zero goes through the zero-price endpoint instead of WeChat Pay. For
        // example, a real-time price of 0.0 sends the amount "0.0" to PayInfoActivity.
        if (realTimePrice == 0.0f) {
            orderPayPriceZero(orderId, "$realTimePrice")
        } else {
            WeChatPayManager.startWeChatPayRequest(this, orderId)
            // 支付结果页“查看订单”回到砍价订单
            WeChatPayManager.payType = 2
        }
    }


    /**
     * Starts at -1 so that toPay takes the WeChat Pay branch until a loader parses a real price. A
     * parse failure keeps the previous value.
     */
    var realTimePrice: Float = (-1).toFloat()

    @SuppressLint("SetTextI18n")
    private fun getCutActiveDetail() {

        // The loading dialog is dismissed at the end of the observer whether or not the response
        // succeeded.
        dialog.show()

        // The helper list stays hidden until a response shows that the order has help records.
        rc_cut.visibility = View.GONE
        tv_list_cut.visibility = View.GONE
        data.activityId = activityId
        data.skuId = skuId
        // Only a response with code "0000" updates the page. A null or failed response leaves
        // every view and field as it was.
        viewModel.cutDetailInfo(gson.toJson(data)).observe(this, Observer { bean ->
            if (bean != null && bean.code == "0000") {
                // A non-null commModel means the viewer already has a cut order for this activity,
                // so it is shown like an order. Without it the activity itself is shown with a
                // join button.
                if (bean.data.commModel != null) {
                    tv_no_attention_info.visibility = View.GONE
                    val detail = bean.data.commModel
                    activityId = detail.activityId
                    skuId = detail.skuId
                    orderId = detail.orderId
                    // The order state is kept in cuttentState so the pay button can decide whether
                    // a confirmation dialog is needed.
                    cuttentState = detail.state
                    Glide.with(this).load("http://mall.example/" + detail.imageUrl).into(iv_product)
                    Glide.with(this).load(detail.wxAvatarUrl).into(iv_user_head)
                    tv_active_info.text = detail.column2
                    tv_name.text = detail.userName
                    tv_help_num.text = "帮助人数:${detail.helpTimes}人"
                    tv_original_price.text = "原价:${detail.unitPrice}元"
                    tv_now_price.text = "现价:${detail.realTimePrice}元"
                    tv_floor_price.text = "底价:${detail.floorPrice}元"
                    try {
                        realTimePrice = detail.realTimePrice.toFloat()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Progress is the share of the cut already made. For example, a unit price of
                    // 100, a real-time price of 70 and a floor price of 40 give (30 / 60) * 100 =
                    // 50.
                    progress.progress = ((detail.unitPrice.toFloat() - detail.realTimePrice.toFloat()) / (detail.unitPrice.toFloat() - detail.floorPrice.toFloat()) * 100).toInt()
                    tv_score_count.text = Html.fromHtml("<span>库存<span style='color:#FF1A1A;'>${detail.powerFrequency}</span>件</span>")
                    tv_last.text = Html.fromHtml("<span>剩余<span style='color:#FF1A1A;'>${detail.commNum}</span>件</span>")
                    // createTime and expirationTime are epoch-millisecond values formatted with
                    // dataFormat as year-month-day.
                    tv_time.text = "活动期限:${dataFormat.format(detail.createTime)}至${dataFormat.format(detail.expirationTime)}"
                    cutAdapter.setNewData(detail.activityHelpRecordList)
                    // This path only shows the helper list when the list is non-null and never
                    // hides it again; the order path below decides by item count instead.
                    if (detail.activityHelpRecordList != null) {
                        rc_cut.visibility = View.VISIBLE
                        tv_list_cut.visibility = View.VISIBLE
                    }
                    val arrayList = ArrayList<String>()
                    // Only non-empty photo fields are added, each prefixed with the image host, so
                    // the photo list keeps the field order and skips the blanks.
                    if (detail.detailsPhoto1 != "") {
                        arrayList.add("http://mall.example/" + detail.detailsPhoto1)
                    }
                    if (detail.detailsPhoto2 != "") {
                        arrayList.add("http://mall.example/" + detail.detailsPhoto2)
                    }
                    if (detail.detailsPhoto3 != "") {
                        arrayList.add("http://mall.example/" + detail.detailsPhoto3)
                    }
                    if (detail.detailsPhoto4 != "") {
                        arrayList.add("http://mall.example/" + detail.detailsPhoto4)
                    }
                    if (detail.detailsPhoto5 != "") {
                        arrayList.add("http://mall.example/" + detail.detailsPhoto5)
                    }
                    adapter.setNewData(arrayList)
                    _isSignUp = true//已经报名
                    // The stored mobile must already be in SPUtils; if it differs or is missing,
                    // the page treats the viewer as a helper.
                    _isMySelf = (detail.userMobile == SPUtils.getInstance().getString("USERMOBILE"))//是否是自己
                    // buttonState receives an empty helper order id here, so a helper on this path
                    // gets the "我也来一单" button (rightTag 4).
                    isEndActive = System.currentTimeMillis() - detail.expirationTime > 0//过期
                    buttonState(detail, bean.data.isUserId, "")
                } else {
                    // This branch bypasses buttonState and sets the join state by hand: leftTag
                    // becomes 0 and the pay button is hidden.
                    tv_invent_or_cut.visibility = View.VISIBLE
                    tv_invent_or_cut.text = "立即参与"
                    tv_to_pay.visibility = View.GONE
                    leftTag = 0
                    val data = bean.data
                    tv_no_attention_info.visibility = View.VISIBLE
                    // Only the text before the first space of endTime is shown, which drops any
                    // time-of-day part.
                    tv_no_attention_info.text = "${data.endTime.split(" ")[0]}后活动结束"
                    activityId = data.activityId
                    skuId = data.skuId
                    Glide.with(this).load("http://mall.example/" + data.commActivityPhoto).into(iv_product)
                    // Without an order, the avatar and name come from the locally stored user
                    // profile instead of the server.
                    Glide.with(this).load(SPUtils.getInstance().getString("useravatarurl")).into(iv_user_head)
                    tv_active_info.text = data.commActivityName
                    tv_name.text = SPUtils.getInstance().getString("username").toString()
                    tv_help_num.text = "帮助人数:0人"
                    tv_original_price.text = "原价:${data.unitPrice}元"
                    tv_now_price.text = "现价:${data.unitPrice}元"
                    tv_floor_price.text = "底价:${data.floorPrice}元"
                    // The numerator is the unit price minus itself, so the progress is always 0
                    // here, and it stays 0 even when the two prices make the division undefined.
                    progress.progress = ((data.unitPrice.toFloat() - data.unitPrice.toFloat()) / (data.unitPrice.toFloat() - data.floorPrice.toFloat()) * 100).toInt()
                    tv_score_count.text = Html.fromHtml("<span>库存<span style='color:#FF1A1A;'>${data.powerFrequency}</span>件</span>")
                    tv_last.text = Html.fromHtml("<span>剩余<span style='color:#FF1A1A;'>${data.commNum}</span>件</span>")
                    // commNum must parse as an integer; when it is 0 the join button gets the
                    // disabled background and stops reacting to clicks.
                    if (data.commNum.toInt() == 0) {
                        tv_invent_or_cut.setBackgroundResource(R.mipmap.canot_cut)
                        tv_invent_or_cut.isClickable = false

                    }
                    // Both dates are cut at the first space, in the same way as the end notice
                    // above.
                    tv_time.text = "活动期限:${data.beginTime.split(" ")[0]}至${data.endTime.split(" ")[0]}"
                    val arrayList = ArrayList<String>()
                    if (data.detailsPhoto1 != "") {
                        arrayList.add("http://mall.example/" + data.detailsPhoto1)
                    }
                    if (data.detailsPhoto2 != "") {
                        arrayList.add("http://mall.example/" + data.detailsPhoto2)
                    }
                    if (data.detailsPhoto3 != "") {
                        arrayList.add("http://mall.example/" + data.detailsPhoto3)
                    }
                    if (data.detailsPhoto4 != "") {
                        arrayList.add("http://mall.example/" + data.detailsPhoto4)
                    }
                    if (data.detailsPhoto5 != "") {
                        arrayList.add("http://mall.example/" + data.detailsPhoto5)
                    }
                    adapter.setNewData(arrayList)
                }
            }
            dialog.dismiss()
        })
    }

    /**
     * The intervals keep ticking after the activity is gone unless they are disposed here.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (subscribe != null) {
            subscribe?.dispose()
        }
        if (cutsubscribe != null) {
            cutsubscribe?.dispose()
        }
    }

    /**
     * Shows a countdown of the given number of milliseconds. It ticks once a second on the main
     * thread, so the first update comes one second after the call, and the views show what
     * TimeUtils.timeLimitHasDay returns.
     */
    private fun timeCount(data: Long) {


        var count = data
        subscribe = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    // Each tick takes off 1000 ms. For example, a start of 5500 shows 4500, 3500,
                    // 2500 and 1500, then 500, and the next tick reaches -500 and disposes the
                    // timer.
                    count -= 1000
                    if (count <= 0) {
                        subscribe?.dispose()
                        return@subscribe
                    }
                    // The four entries fill the day, hour, minute and second views in that order.
                    val date = TimeUtils.timeLimitHasDay(count)

                    tv_day.text = "${date[0]}"
                    // Values under 10 get a leading zero, so 7 is shown as "07". Day is shown
                    // without padding.
                    tv_hour.text = "${if (date[1] < 10) "0${date[1]}" else date[1]}"
                    tv_minute.text = "${if (date[2] < 10) "0${date[2]}" else date[2]}"
                    tv_second.text = "${if (date[3] < 10) "0${date[3]}" else date[3]}"
                }
        )

    }

    /**
     * Optional user id from the intent, sent with the order-detail request only when it is
     * non-empty.
     */
    var userId = ""
    /**
     * 剩余时间显示
     */
    private fun cuttimeCount(data: Long) {
        // Same tick rule as timeCount, but it uses TimeUtils.cutTimeLimit's three values for hour,
        // minute and second. It hides the day views and replaces the description with a
        // payment-timeout notice.
        var count = data
        cutsubscribe = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe { t ->
            count -= 1000
            if (count <= 0) {
                cutsubscribe?.dispose()
                return@subscribe
            }
            val date = TimeUtils.cutTimeLimit(count)
            // Visibility is set again on every tick because the view may be shown or hidden
            // elsewhere between ticks.
            ll_last_time.visibility = View.VISIBLE
            tv_day_info.visibility = View.GONE

            tv_day.visibility = View.GONE
            tv_hour.text = if (date[0] < 10) "0${date[0]}" else "${date[0]}"
            tv_minute.text = if (date[1] < 10) "0${date[1]}" else "${date[1]}"
            tv_second.text = if (date[2] < 10) "0${date[2]}" else "${date[2]}"

            tv_desc_info.text = "后支付超时"

        }

    }

    /**
     * Order state string from the last successful load. It is empty before that, so the pay button
     * skips the confirmation dialog until a load succeeds.
     */
    var cuttentState = ""
    /**
     * Loads the order named by orderId and fills the page from its commModel. It requires a
     * successful response to carry a non-null commModel, and it always ends in buttonState with
     * the response's helpOrderId. Called from init and again after the "my bargain" switch changes
     * orderId.
     */
    fun getCutOrderDetail() {
        tv_no_attention_info.visibility = View.GONE
        dialog.show()
        val cutOrderDetailBean = CutOrderDetailBean(orderId)
        // The bean is only given a userId when one came through the intent.
        if (userId.isNotEmpty()) cutOrderDetailBean.userId = userId

        viewModel.cutOrderDetail(gson.toJson(cutOrderDetailBean)).observe(this, Observer { bean ->
            if (bean != null && bean.code == "0000") {
                val detail = bean.data.commModel
                activityId = detail.activityId
                skuId = detail.skuId
                orderId = detail.orderId
                cuttentState = detail.state
                try {
                    realTimePrice = detail.realTimePrice.toFloat()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Glide.with(this).load("http://mall.example/" + detail.imageUrl).into(iv_product)
                // Unlike the activity path, a failed avatar load falls back to the app logo here.
                Glide.with(this).load(detail.wxAvatarUrl).error(R.mipmap.app_logo).into(iv_user_head)
                tv_active_info.text = detail.column2
                tv_name.text = detail.userName
                tv_help_num.text = "帮助人数:${detail.helpTimes}人"
                tv_original_price.text = "原价:${detail.unitPrice}元"
                tv_now_price.text = "现价:${detail.realTimePrice}元"
                tv_floor_price.text = "底价:${detail.floorPrice}元"
                // Same progress formula as the activity path; for example, prices of 100, 70 and
                // 40 give 50.
                progress.progress = ((detail.unitPrice.toFloat() - detail.realTimePrice.toFloat()) / (detail.unitPrice.toFloat() - detail.floorPrice.toFloat()) * 100).toInt()
                tv_score_count.text = Html.fromHtml("<span>库存<span style='color:#FF1A1A;'>${detail.powerFrequency}</span>件</span>")
                tv_last.text = Html.fromHtml("<span>剩余<span style='color:#FF1A1A;'>${detail.commNum}</span>件</span>")
                tv_time.text = "活动期限:${dataFormat.format(detail.createTime)}至${dataFormat.format(detail.expirationTime)}"

                cutAdapter.setNewData(detail.activityHelpRecordList)
                // Visibility follows the adapter's item count, so an empty or null record list
                // hides both the list and its title.
                if (cutAdapter.data.size > 0) {
                    rc_cut.visibility = View.VISIBLE
                    tv_list_cut.visibility = View.VISIBLE
                } else {
                    rc_cut.visibility = View.GONE
                    tv_list_cut.visibility = View.GONE
                }
                val arrayList = ArrayList<String>()
                if (detail.detailsPhoto1 != "") {
                    arrayList.add("http://mall.example/" + detail.detailsPhoto1)
                }
                if (detail.detailsPhoto2 != "") {
                    arrayList.add("http://mall.example/" + detail.detailsPhoto2)
                }
                if (detail.detailsPhoto3 != "") {
                    arrayList.add("http://mall.example/" + detail.detailsPhoto3)
                }
                if (detail.detailsPhoto4 != "") {
                    arrayList.add("http://mall.example/" + detail.detailsPhoto4)
                }
                if (detail.detailsPhoto5 != "") {
                    arrayList.add("http://mall.example/" + detail.detailsPhoto5)
                }
                adapter.setNewData(arrayList)
                // Every order loaded here counts as joined, so buttonState only chooses between
                // the owner's and the helper's buttons.
                _isSignUp = true//已经报名
                _isMySelf = (detail.userMobile == SPUtils.getInstance().getString("USERMOBILE"))//是否是自己
                isEndActive = System.currentTimeMillis() - detail.expirationTime > 0//过期
                // Stored before buttonState so that rightTag 5, which buttonState may set, can
                // read it.
                helpOrderIdString = bean.data.helpOrderId
                buttonState(detail, bean.data.isUserId, bean.data.helpOrderId)
            }
            dialog.dismiss()
        })
    }


    /**
     * @param isUserId 1已经砍过
     * @param helperOrderId
     * helperOrderId 为空的时候表示我也来一单【用来在帮助好友砍一刀界面切换判断，】
     */
    private fun buttonState(detail: CommModel, isUserId: String, helperOrderId: String) {
        //报名 过期 完成
        if (_isSignUp && isEndActive) {
            // The checks below run in order and later blocks overwrite earlier ones, so the final
            // label, background and click state come from the last matching block. For example, an
            // expired order that the viewer owns passes through this block and the "活动已结束" block,
            // and ends with the owner's buttons if commNum is not 0.
            tv_invent_or_cut.text = "喊好友砍一刀"
            tv_invent_or_cut.isClickable = false
            tv_invent_or_cut.setBackgroundResource(R.mipmap.canot_cut)

        }
        // state, column1 and commNum must be numeric strings for these checks; toInt throws
        // otherwise. State 3 or 4, or a column1 of 3, disables the pay button.
        if (detail.column1.toInt() == 3 || detail.state.toInt() == 3 || detail.state.toInt() == 4) {
            tv_to_pay.text = "立即支付"
            tv_to_pay.isClickable = false

            tv_to_pay.setBackgroundResource(R.mipmap.canot_cut)
        }


        //未报名 未过期 未超过令人数
        if (!_isSignUp && !isEndActive && detail.commNum.toInt() > 0) {
            tv_invent_or_cut.text = "立即参与"
            tv_no_attention_info.visibility = View.VISIBLE
            tv_no_attention_info.text = "${detail.expiration_time}后活动结束"
            leftTag = 0
            tv_to_pay.visibility = View.GONE
            tv_invent_or_cut.setBackgroundResource(R.mipmap.canot_cut)
        } else {
            tv_no_attention_info.visibility = View.GONE
        }

        //未报名与过期
        if (isEndActive || detail.commNum.toInt() == 0) {

            // Runs for anyone once the activity has expired or the stock count is 0. It forces the
            // left button into the ended state and hides the pay button.
            tv_invent_or_cut.text = "活动已结束"
            tv_invent_or_cut.isClickable = false

            tv_invent_or_cut.setBackgroundResource(R.mipmap.canot_cut)
            tv_invent_or_cut.visibility = View.VISIBLE
            tv_to_pay.visibility = View.GONE
        }
        //报名可以操作对应人数 自己
        if (_isSignUp && _isMySelf) {
            // With zero stock the owner keeps the ended state from the previous block.
            if (detail.commNum.toInt() == 0) {

            } else {
                tv_invent_or_cut.text = "喊好友砍一刀"
                tv_invent_or_cut.setBackgroundResource(R.mipmap.cut_attend)
                tv_invent_or_cut.visibility = View.VISIBLE

                tv_to_pay.text = "立即支付"
                tv_to_pay.setBackgroundResource(R.mipmap.cut_pay)
                tv_to_pay.visibility = View.VISIBLE
                // The owner's defaults: the left button shares and the right button pays.
                leftTag = 1
                rightTag = 2
                // Sharing stays active only while the price is above the floor and state and
                // column1 are both 1. For example, when the real-time price equals the floor
                // price, the share button is disabled.
                if (detail.realTimePrice.toFloat() != detail.floorPrice.toFloat() && detail.state.toInt() == 1 && detail.column1.toInt() == 1) {
                    tv_invent_or_cut.isClickable = true
                    tv_invent_or_cut.setBackgroundResource(R.mipmap.cut_attend)
                    tv_to_pay.text = "立即支付"
                    tv_to_pay.setBackgroundResource(R.mipmap.cut_pay)
                } else {
                    tv_invent_or_cut.isClickable = false
                    tv_invent_or_cut.visibility = View.VISIBLE
                    tv_invent_or_cut.setBackgroundResource(R.mipmap.canot_cut)
                }
                // Pay is disabled in the same cases as the check at the top of this method.
                // Otherwise the owner's pay button is enabled again even if an earlier block
                // disabled it.
                if (detail.column1.toInt() == 3 || detail.state.toInt() == 3 || detail.state.toInt() == 4) {
                    tv_to_pay.text = "立即支付"
                    tv_to_pay.visibility = View.VISIBLE
                    tv_to_pay.setBackgroundResource(R.mipmap.canot_cut)
                    tv_to_pay.isClickable = false
                } else {
                    tv_to_pay.text = "立即支付"
                    tv_to_pay.isClickable = true

                    tv_to_pay.setBackgroundResource(R.mipmap.cut_pay)

                }
            }
        }
        //报名不是自己 未到底价 未过期 可以点击
        if (_isSignUp && !_isMySelf) {
            // With zero stock a helper also keeps the ended state.
            if (detail.commNum.toInt() == 0) {

            } else {
                tv_to_pay.visibility = View.VISIBLE

                tv_invent_or_cut.text = "帮Ta砍一刀"
                tv_invent_or_cut.visibility = View.VISIBLE

                tv_to_pay.text = "立即支付"
                tv_to_pay.setBackgroundResource(R.mipmap.cut_pay)

                tv_invent_or_cut.setBackgroundResource(R.mipmap.cut_attend)
                tv_to_pay.isClickable = true

                tv_invent_or_cut.isClickable = true

                // A helper's left button cuts this order for the friend.
                leftTag = 3
                // Cutting is blocked if this viewer has already cut (isUserId 1), if the price
                // already equals the floor price, or if state and column1 are not both 1.
                if (isUserId.toInt() == 1 || detail.realTimePrice.toFloat() == detail.floorPrice.toFloat() || detail.state.toInt() != 1 || (detail.state.toInt() == 1 && detail.column1.toInt() != 1)) {
                    tv_invent_or_cut.isClickable = false
                    tv_invent_or_cut.setBackgroundResource(R.mipmap.canot_cut)

                } else {
                    tv_invent_or_cut.isClickable = true
                    tv_invent_or_cut.setBackgroundResource(R.mipmap.cut_attend)

                }

                // A non-empty helper order id means the viewer already has an own order, so the
                // right button opens it (rightTag 5). Otherwise it offers to start one (rightTag
                // 4).
                if (!helperOrderId.isNullOrEmpty()) {

                    tv_to_pay.text = "我的砍价"
                    tv_to_pay.setBackgroundResource(R.mipmap.cut_pay)

                    rightTag = 5
                    tv_to_pay.isClickable = true
                } else {

                    tv_to_pay.text = "我也来一单"
                    tv_to_pay.setBackgroundResource(R.mipmap.cut_pay)
                    tv_to_pay.isClickable = true

                    rightTag = 4
                }
            }
        }

        // The status badge is set from state and column1 separately from the buttons: state 3
        // shows "已支付", state 4 shows "已完成", and states 1 or 2 with column1 other than 1 show
        // "砍价结束" when column1 is 2 and "支付超时" otherwise.
        if (detail.state.toInt() == 3) {
            tv_out_date_pay.text = "已支付"
            tv_out_date_pay.visibility = View.VISIBLE

        }
        if (detail.state.toInt() == 4) {
            tv_out_date_pay.text = "已完成"
            tv_out_date_pay.visibility = View.VISIBLE
        }
        if ((detail.state.toInt() == 1 || detail.state.toInt() == 2) && detail.column1.toInt() != 1) {
            if (detail.column1.toInt() == 2) {
                tv_out_date_pay.text = "砍价结束"
                tv_out_date_pay.visibility = View.VISIBLE
            } else {
                tv_out_date_pay.text = "支付超时"
                tv_out_date_pay.visibility = View.VISIBLE
            }
        }
        // The activity countdown only starts while the order is open (state 1, column1 1), stock
        // remains and expirationTime is still ahead.
        if (detail.state.toInt() == 1 && detail.column1.toInt() == 1 && detail.commNum.toInt() != 0) {
            // For example, an expirationTime 90,000 ms ahead starts timeCount at 90,000, and the
            // first tick shows 89,000.
            val miliesCount = detail.expirationTime - System.currentTimeMillis()
            if (miliesCount > 0) {
                ll_last_time.visibility = View.VISIBLE
                timeCount(miliesCount)
            }
        }
        // The payment-window countdown is only shown to the order's owner, matched by stored
        // mobile, when state is 2, column1 is 1 and stock remains.
        if (detail.state.toInt() == 2 && detail.column1.toInt() == 1 && detail.userMobile == SPUtils.getInstance().getString("USERMOBILE") && detail.commNum.toInt() != 0) {
            // The payment window is 30 * 60 * 1000 = 1,800,000 ms after changeTime. For example, a
            // changeTime 600,000 ms ago leaves 1,200,000 ms.
            val miliesCount = detail.changeTime + 30 * 60 * 1000 - Date().time
            if (miliesCount > 0) {
                ll_last_time.visibility = View.VISIBLE
                cuttimeCount(miliesCount)
            }
        }
    }

    //金额为零时的支付
    private fun orderPayPriceZero(orderId: String, payMoney: String) {
        // The loading indicator is closed in the observer after either outcome.
        loading(false)
        payViewModel.orderPayPriceZero(OrderPayPriceZeroBean(orderId)).observe(this, Observer {
            if (it != null && it.code == "0000") {
                // The result page gets payType 2, the same value toPay gives WeChatPayManager,
                // together with the order id and the amount text.
                startActivity(Intent(this, PayInfoActivity::class.java)
                        .putExtra("isSuccess", true)
                        .putExtra("orderId", orderId)
                        .putExtra("payMoney", payMoney)
                        .putExtra("payType", 2))
            } else if (it != null) {
                // A failed response shows its message only if it has one. A null response shows
                // nothing, and loading still ends.
                it.msg?.let { msg -> ToastUtils.showShort(msg) }
            }
            finishLoading()
        })
    }

    /**
     * Used to format the epoch-millisecond createTime and expirationTime as year-month-day; it is
     * only touched from main-thread observers.
     */
    var dataFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Returns the layout that the synthetic view references in this class are bound to.
     */
    override fun setContentView(): Int {
        return R.layout.activity_cut_active_detail
    }

}
