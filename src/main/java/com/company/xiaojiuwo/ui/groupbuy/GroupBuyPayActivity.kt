/*
 * Shows the group-buy payment screen, either for opening a new group (type 0) or for joining an
 * existing one (type 1). init reads the intent extras, registers with EventBus and loads either
 * the activity detail or the instance detail from GroupBuyViewModel as LiveData, which then fills
 * the views. Tapping pay sends a create or join request, keeps the returned orderId and hands the
 * order data to WeChatPayManager. The payment result comes back as a MessageEvent, which opens
 * PayInfoActivity with that orderId and then closes this screen. onDestroy stops the instance
 * countdown and unregisters from EventBus.
 */
package com.company.xiaojiuwo.ui.groupbuy

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.GroupUserAdapter
import com.company.xiaojiuwo.entity.MessageEvent
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.wechat.WeChatPayManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.cutprice.PayInfoActivity
import com.company.xiaojiuwo.ui.groupbuyorder.GroupUserEntity
import com.company.xiaojiuwo.utils.TimeUtils
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.ToolBar

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *  拼团支付（开团或参团）
 */
class GroupBuyPayActivity : BaseActivity() {
    /**
     * Built on first access by calling the constructor directly; each request method on it returns
     * LiveData that this activity observes.
     */
    private val viewModel: GroupBuyViewModel by lazy { GroupBuyViewModel() }
    val adapter: GroupUserAdapter by lazy { GroupUserAdapter() }
    /**
     * Read from the "type" extra, which defaults to 0. Any value other than 0 or 1 leaves the
     * views unfilled, and the pay button then does nothing.
     */
    var type: Int? = 0 //0创建   1 参与
    /**
     * Holds the activity id when type is 0 and the instance id when type is 1. If the extra is
     * missing it is null, and the id!! calls in init throw.
     */
    var id: String? = ""//拼团id
    /**
     * Set to true by the create path and to false by the join path.
     */
    private var isCreateGroup = false //创建还是参与拼团
    /**
     * Empty until a create or join request returns ret == 1. It is passed on unchanged to
     * PayInfoActivity when the payment event arrives.
     */
    private var orderId: String = ""
    private var subscribe: Disposable? = null //团的倒计时，页面销毁时停掉

    override fun setContentView(): Int {
        return R.layout.activity_group_buy_pay
    }

    override fun init() {
        type = intent.getIntExtra("type", 0)
        id = intent.getStringExtra("id")
        // Registered before any request is made so that onMessageEvent can receive the payment
        // result; onDestroy balances this with unregister.
        EventBus.getDefault().register(this)
        // The member avatars scroll horizontally. setData fills the list with joined users
        // followed by blank slots.
        findViewById<RecyclerView>(R.id.rec_user).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rec_user).adapter = adapter
        when (type) {
            0 -> {
                findViewById<LinearLayout>(R.id.ll_join).visibility = View.GONE
                findViewById<TextView>(R.id.tv_pay).text = "立即开团"
                groupBuyActivityDetail(id!!)
            }

            1 -> {
                findViewById<LinearLayout>(R.id.ll_join).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_pay).text = "立即参团"
                groupBuyInstanceDetail(id!!)
            }
        }
    }

    override fun setListener() {
        super.setListener()
        findViewById<ToolBar>(R.id.toolbar).setOnBackClickListener {
            finish()
        }
        // The type read in init decides between create and join. Each tap sends a fresh request
        // and adds another observer.
        findViewById<TextView>(R.id.tv_pay).setOnClickListener {
            when (type) {
                0 -> {
                    //开团
                    groupBuyingCreateInstance(
                        id,
                        UserInfoManager.userId,
                        ShopInfoManager.shopId,
                        ShopInfoManager.shopName
                    )
                }
                1 -> {
                    groupBuyingJoinInstance(
                        id,
                        UserInfoManager.userId,
                        ShopInfoManager.shopId,
                        ShopInfoManager.shopName
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Disposing here keeps the interval from writing to views after the activity is destroyed.
        subscribe?.dispose()
    }

    private fun groupBuyActivityDetail(id: String) {
        // Uses the dialog from BaseActivity. The observer dismisses it whether or not ret is 1,
        // but only if the LiveData emits.
        dialog.show()
        viewModel.groupBuyActivityDetail(
            GroupBuyActivityDetailBean(
                ShopInfoManager.shopId,
                id
            )
        )
            .observe(this, Observer<GroupBuyDetailEntity> { entity ->
                entity?.let {
                    // ret == 1 means success. Any other value leaves the views as they were in the
                    // layout.
                    if (it.ret == 1) {
                        setActivityData(it.data)
                    }
                }
                dialog.dismiss()
            })
    }

    private fun groupBuyInstanceDetail(id: String) {
        dialog.show()
        viewModel.groupBuyInstanceDetail(
            GroupBuyInstanceDetailBean(
                ShopInfoManager.shopId,
                id
            )
        )
            .observe(this, Observer<GroupBuyingInstanceDetailEntity> { entity ->
                entity?.let {
                    if (it.ret == 1) {
                        setData(it.data)
                    }
                }
                dialog.dismiss()
            })
    }

    private fun setActivityData(activityData: GroupBuyDetailEntity.Data) {
        // The photo path from the response is appended to a fixed base address.
        Glide.with(this).load("http://shop.example/" + activityData.carouselPhoto1)
            .into(findViewById<ImageView>(R.id.iv_image))
        findViewById<TextView>(R.id.tv_name).text = activityData.commodityName
        findViewById<TextView>(R.id.tv_group_price).text =
            "￥${String.format("%.2f", activityData.activityPrice)}"
        findViewById<TextView>(R.id.tv_price).text = "单买价${String.format("%.2f", activityData.commodityPrice)}"
        findViewById<TextView>(R.id.tv_notice).text = activityData.activityRemark
    }

    private fun setData(data: GroupBuyingInstanceDetailEntity.Data) {
        Glide.with(this).load("http://shop.example/" + data.thumbPhoto)
            .into(findViewById<ImageView>(R.id.iv_image))
        findViewById<TextView>(R.id.tv_name).text = data.commodityName
        findViewById<TextView>(R.id.tv_group_price).text =
            "￥${String.format("%.2f", data.activityPrice)}"
        findViewById<TextView>(R.id.tv_price).text = "单买价${String.format("%.2f", data.commodityPrice)}"
        findViewById<TextView>(R.id.tv_person_count).text = "还差${data.surplus}人拼团成功"
        // This is the response's own user list, and it is changed in place by adding blank
        // entries.
        val listData = data.user
        (1..data.surplus).forEach { _ ->
            listData.add(GroupUserEntity("", "", 0, 0))
        }
        adapter.setNewData(listData)
        // The instance start and end dates are passed straight to TimeUtils, which works out the
        // time left.
        setResidueTime(data.instanceBeginDate, data.instanceEndDate)
        findViewById<TextView>(R.id.tv_notice).text = data.activityRemark
    }

    //创建拼团实例
    private fun groupBuyingCreateInstance(
        groupNumerationActivityId: String?,
        userId: String,
        storeId: String,
        storeName: String
    ) {
        isCreateGroup = true
        viewModel.groupBuyingCreateInstance(
            GroupBuyCreateInstanceBean(
                groupNumerationActivityId,
                userId,
                storeId,
                storeName
            )
        )
            .observe(this, Observer<GroupBuyingJoinInstanceEntity> { data ->
                if (data?.ret == 1) {
                    orderId = data.data.orderId
                    // After a successful order, both create and join hand the response data to
                    // WeChatPayManager with the same second argument.
                    WeChatPayManager.startWeChatPay(data.data, 1)
                } else {
                    // If ret is not 1, the server's errmsg is shown. A null response or a null
                    // errmsg shows nothing.
                    data?.errmsg?.let { ToastUtils.showShort(it) }
                }
            })
    }

    private fun groupBuyingJoinInstance(
        groupNumerationInstanceId: String?,
        userId: String,
        storeId: String,
        storeName: String
    ) {
        isCreateGroup = false
        viewModel.groupBuyingJoinInstance(
            GroupBuyJoinInstanceBean(
                groupNumerationInstanceId,
                userId,
                storeId,
                storeName
            )
        )
            .observe(this, Observer<GroupBuyingJoinInstanceEntity> { data ->
                if (data?.ret == 1) {
                    orderId = data.data.orderId
                    WeChatPayManager.startWeChatPay(data.data, 1)
                } else {
                    data?.errmsg?.let { ToastUtils.showShort(it) }
                }
            })
    }

    /**
     * 设置剩余时间
     */
    private fun setResidueTime(
        startTime: String,
        endTime: String
    ) {
        // The field lets the tick handler dispose its own subscription. The assignment finishes
        // before the first tick can run, because interval waits one second before emitting.
        var residueTime = TimeUtils.currentTimeLastHalfHour(startTime, endTime)
        // If no time is left, no timer starts and the countdown views keep their layout text.
        if (residueTime > 0) {
            subscribe = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { aLong ->
                    residueTime -= 1000
                    if (residueTime > 0) {
                        // Indexes 0, 1 and 2 of the returned array fill the hour, minute and
                        // second views in that order.
                        val timeArray = TimeUtils.cutTimeLimit(residueTime)
                        findViewById<TextView>(R.id.tv_residue_hour).text =
                            TimeUtils.numberFormat(timeArray[0])
                        findViewById<TextView>(R.id.tv_residue_minute).text =
                            TimeUtils.numberFormat(timeArray[1])
                        findViewById<TextView>(R.id.tv_residue_second).text =
                            TimeUtils.numberFormat(timeArray[2])
                    } else {
                        //到时间, 停止计时器
                        subscribe?.dispose()
                        // The final zeros are set directly as "0" and do not go through
                        // numberFormat.
                        findViewById<TextView>(R.id.tv_residue_hour).text = "0"
                        findViewById<TextView>(R.id.tv_residue_minute).text = "0"
                        findViewById<TextView>(R.id.tv_residue_second).text = "0"
                    }

                })
        }
    }

    /**
     * Delivered on the main thread because the handler starts an activity and calls finish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        startActivity(
            Intent(this, PayInfoActivity::class.java).putExtra("orderId", orderId)
                .putExtra("isSuccess", messageEvent.code == 0)
                .putExtra("payType", 1)
        )
        // Closing this screen means going back from the result page skips the payment page.
        finish()
    }

}
