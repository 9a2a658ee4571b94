/*
 * Displays one group-buy order. init reads the order id from the intent, registers with EventBus,
 * sets up a horizontal member list, then getData fetches the detail behind a loading dialog.
 * setData fills the views, pads the member list with blank slots and may start a per-second
 * countdown that rewrites tv_residue_time. Any MessageEvent on the bus refetches, which rebuilds
 * the views and restarts the countdown; onDestroy unregisters and disposes the countdown. Buttons
 * copy the order code, request a WeChat payment, share a mini-program link built from instanceId,
 * or open the receive-code screen.
 */
package com.company.xiaojiuwo.ui.groupbuyorder

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.GroupUserAdapter
import com.company.xiaojiuwo.config.H5Config
import com.company.xiaojiuwo.entity.MessageEvent
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.manager.wechat.WeChatPayManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.order.CheckReceiveNumActivity
import com.company.xiaojiuwo.utils.TimeUtils
import com.company.xiaojiuwo.utils.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_group_order_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

class GroupOrderDetailActivity : BaseActivity() {

    private val viewModel by lazy { GroupOrderViewModel() }
    private val adapter by lazy { GroupUserAdapter() }
    private var orderId = ""; // 订单id
    /**
     * orderCode and instanceId stay empty until setData runs, so tapping share before the detail
     * loads passes an empty instanceId to H5Config.getGroupPath.
     */
    private var orderCode = ""; // 订单编号
    private var instanceId = ""; // 个人参团id
    /**
     * Read from the "isWx" extra; it only changes what the back button does.
     */
    private var isFromWx = false
    private var disposable: Disposable? = null //拼团倒计时：重新加载或页面销毁时停掉

    override fun setContentView(): Int {
        return R.layout.activity_group_order_detail;
    }

    override fun init() {
        isFromWx = intent.getBooleanExtra("isWx", false)
        orderId = intent.getStringExtra("orderId");
        // Must be paired with the unregister in onDestroy; while registered, every MessageEvent
        // reloads this screen.
        EventBus.getDefault().register(this);
        rec_group_member.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rec_group_member.adapter = adapter;
        getData();
    }

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener {
            // When opened with isWx true, back launches MainActivity and posts 4 to
            // JumpHomeManager.jumpTo before finishing, instead of just finishing.
            if (isFromWx) {
                startActivity(Intent(this, MainActivity::class.java))
                JumpHomeManager.jumpTo.postValue(4);
            }
            finish()
        }
        tv_copy.setOnClickListener {
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.text = tv_order_code.text
            ToastUtils.showShort("复制成功")
        }
        tv_pay.setOnClickListener {
            groupBuyingUnifiedOrder(orderId, UserInfoManager.getUserId());
        }
        tv_invite.setOnClickListener {
            WeChatManager.shareToWeChatMiniProgram(iv_image, H5Config.getGroupPath(
                UserInfoManager.getUserId(), instanceId), "您的好友正在优选商城参与拼团购酒活动，一起拼更优惠！", "")
        }
        tv_invite_top.setOnClickListener {
            WeChatManager.shareToWeChatMiniProgram(iv_image, H5Config.getGroupPath(
                UserInfoManager.getUserId(), instanceId), "您的好友正在优选商城参与拼团购酒活动，一起拼更优惠！", "")
        }
        tv_check_code.setOnClickListener {
            // Adds this activity to the shared App.orderList before opening
            // CheckReceiveNumActivity with the same orderId.
            App.orderList.add(this)
            startActivity(Intent(this, CheckReceiveNumActivity::class.java).putExtra("orderId", orderId))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
        disposable?.dispose()
    }

    private fun getData() {
        getDialog().show()
        viewModel.groupBuyingOrderDetail(
            GroupOrderDetailBean(ShopInfoManager.getShopId(), orderId)).observe(this
        ) {
            // The view is filled only when ret is 1; a null or failed response leaves the previous
            // contents in place, and the dialog is dismissed in every case.
            if (it != null && it.ret == 1) {
                setData(it.data);
            }
            getDialog().dismiss()
        };
    }

    private fun setData(data: GroupOrderDetailEntity.Data) {
        orderCode = data.orderCode
        instanceId = data.instanceId;
        tv_order_status.text = data.orderState;
        if (!TextUtils.isEmpty(data.orderRemark)) {
            tv_order_desc.text = data.orderRemark
            tv_order_desc.visibility = View.VISIBLE;
        } else {
            tv_order_desc.visibility = View.GONE;
        }
        tv_person_count.text = data.surplus;
        Glide.with(this).load("http://mall.example/" + data.thumbPhoto).into(iv_image);
        tv_name.text = data.commodityName;
        tv_group_price.text = "￥" + data.activityPrice;
        tv_price.text = "单买价￥" + data.commodityPrice;
        tv_size.text = "x" + data.commoditySize;
        tv_amount.text = "￥" + String.format("%.2f", data.orderAmount);
        tv_total_amount.text = "￥" + String.format("%.2f", data.orderAmount);
        tv_order_code.text = data.orderCode
        tv_date.text = data.orderDate
        // Each flag shows its control only when it equals 1; any other value hides it.
        tv_invite_top.visibility = if (data.shareInstance == 1) View.VISIBLE else View.GONE;
        tv_pay.visibility = if (data.unifiedOrder == 1) View.VISIBLE else View.GONE;
        tv_invite.visibility = if (data.shareInstance == 1) View.VISIBLE else View.GONE;
        tv_check_code.visibility = if (data.deliveryCode == 1) View.VISIBLE else View.GONE;
        val user = data.user;
        // Padding runs only when at least one member exists; an empty list hides the whole member
        // row. Example: 3 members and surplus "2" appends two blank entries, giving 5 slots.
        // Surplus "0" or a negative number gives an empty range and adds nothing; a non-numeric
        // surplus throws, is caught, and leaves the list unpadded. The entity's list is changed in
        // place.
        if (user.size > 0) {
            try {
                // 用空位补齐剩余的参团人数
                for (i in 1..Integer.parseInt(data.surplus)) {
                    user.add(GroupUserEntity("", "", 0, 0));
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            ll_group_member.visibility = View.VISIBLE;
        } else {
            ll_group_member.visibility = View.GONE;
        }
        adapter.setNewData(user);
        // The countdown starts only when orderState is exactly this literal text; setResidueTime
        // can still hide the row again if no time remains.
        if (data.orderState == "拼团中") {
            ll_time.visibility = View.VISIBLE;
            setResidueTime(data.instanceBeginDate, data.instanceEndDate)
        } else {
            ll_time.visibility = View.GONE;
        }
        tv_status_middle.text =data.orderState
    }

    private fun groupBuyingUnifiedOrder(orderId: String, userId: String) {
        viewModel.groupBuyingUnifiedOrder(GroupBuyOrderPayBean(orderId, userId))
            .observe(this) {
                if (it != null && it.ret == 1) {
                    WeChatPayManager.startWeChatPay(it.data, 1);
                } else if (it != null) {
                    ToastUtils.showShort(it.errmsg);
                }
            }
    }

    private fun setResidueTime(start: String, end: String) {
        // A field, so the tick lambda can dispose of its own interval once time reaches zero, and
        // a reload stops the previous one.
        disposable?.dispose()
        // time is treated as milliseconds, since each one-second tick subtracts 1000. Zero or
        // below hides the time row and starts no interval.
        var time = TimeUtils.currentTimeLastHalfHour(start, end);
        if (time > 0) {
            disposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // Example: time 3500 shows 2500 after the first tick, then 1500, then 500. The
                    // fourth tick reaches -500, so the text becomes "0" and the interval is
                    // disposed. Nothing is written before the first tick, one second after
                    // starting.
                    time -= 1000;
                    if (time <= 0) {
                        disposable?.dispose();
                        tv_residue_time.text = "0"
                        return@subscribe;
                    }
                    // The first three entries of the array from cutTimeLimit are each passed
                    // through numberFormat and joined with colons.
                    val timeArray = TimeUtils.cutTimeLimit(time);
                    tv_residue_time.text =
                        "${TimeUtils.numberFormat(timeArray[0])}:${TimeUtils.numberFormat(timeArray[1])}:${
                            TimeUtils.numberFormat(timeArray[2])
                        }"
                }
        } else {
            ll_time.visibility = View.GONE;
        }
    }

    /**
     * Delivered on the main thread, so getData may touch views directly. The event's contents are
     * ignored, and every event triggers a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        getData();
    }
}
