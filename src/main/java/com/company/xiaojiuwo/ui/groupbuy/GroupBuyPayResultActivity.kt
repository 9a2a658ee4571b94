/*
 * Shows the result page after a group-buy payment. init reads the order id, sets up the horizontal
 * member list and requests the order detail. When that detail arrives, setData fills the texts,
 * pads the member list with empty slots, starts a one-second countdown and opens the success
 * dialog. setData also stores instanceId and imageUrl, which the invite click handler reads later,
 * so sharing before the detail arrives uses empty values. The countdown subscription is kept in
 * disposable, which is disposed either when the count reaches zero or in onDestroy.
 */
package com.company.xiaojiuwo.ui.groupbuy

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.GroupUserAdapter
import com.company.xiaojiuwo.config.H5Config
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.dialog.GroupSucceedDialog
import com.company.xiaojiuwo.ui.groupbuyorder.GroupOrderDetailBean
import com.company.xiaojiuwo.ui.groupbuyorder.GroupOrderDetailEntity
import com.company.xiaojiuwo.ui.groupbuyorder.GroupOrderListActivity
import com.company.xiaojiuwo.ui.groupbuyorder.GroupOrderViewModel
import com.company.xiaojiuwo.ui.groupbuyorder.GroupUserEntity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.utils.TimeUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_group_buy_pay_result.*
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * @描述  : 支付结果完成页
 **/
class GroupBuyPayResultActivity : BaseActivity() {

    private val viewModel: GroupOrderViewModel by lazy { GroupOrderViewModel() }
    private val adapter: GroupUserAdapter by lazy { GroupUserAdapter() }
    private var orderId = ""  //拼团订单id
    private var instanceId = ""
    private var imageUrl = ""
    private var disposable: Disposable? = null //团的倒计时，页面销毁时停掉
    override fun init() {
        // The caller must put an "orderId" extra; a missing extra yields null, which Kotlin
        // rejects when assigning to this non-null field.
        orderId = intent.getStringExtra("orderId")
        rec_group_member.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rec_group_member.adapter = adapter
        getData()
    }

    override fun setListener() {
        super.setListener()
        //返回首页
        toolbar.setOnBackClickListener { startActivity(Intent(this, MainActivity::class.java));JumpHomeManager.jumpTo.postValue(0);finish() }
        //邀请好友拼团
        tv_invite.setOnClickListener {
            // imageUrl and instanceId come from setData and stay empty until the detail request
            // succeeds.
            WeChatManager.shareToWeChatMiniProgram(
                this,
                "http://mall.example/${imageUrl}",
                H5Config.getGroupPath(UserInfoManager.userId,instanceId),
                "您的好友正在小酒喔快喝参与拼团购酒活动，一起拼更优惠！",
                ""
            )
        }
        //跳转到拼团订单
        rel_order.setOnClickListener {
            startActivity(Intent(this, GroupOrderListActivity::class.java))
        }
    }

    //获取数据
    private fun getData() {
        dialog.show()
        // The observer is bound to this activity's lifecycle. The loading dialog is dismissed on
        // every response, so a null or failed result leaves the layout's default texts.
        viewModel.groupBuyingOrderDetail(GroupOrderDetailBean(ShopInfoManager.shopId, orderId)).observe(this, Observer {
            if (it != null && it.ret == 1) {//获取成功
                setData(it.data)
            }
            dialog.dismiss()
        })
    }

    //设置数据
    private fun setData(data: GroupOrderDetailEntity.Data) {
        instanceId = data.instanceId
        imageUrl = data.thumbPhoto
        tv_person_count.text = data.surplus  //剩余人数
        tv_commodity_name.text = data.commodityName  //商品名称
        tv_notice.text = data.activityRemark//拼团须知

        // Padding example: with three users and surplus "2", two blank GroupUserEntity entries are
        // appended, so the adapter shows five slots. A surplus of 0 or less adds nothing because
        // 1..count is empty. A non-numeric surplus throws in parseInt, which is caught, so the
        // list is shown unpadded. The entries are appended to data.user itself.
        val list: ArrayList<GroupUserEntity> = data.user//用户头像，按剩余人数补空位
        try {
            val count = Integer.parseInt(data.surplus)
            for (i in 1..count) {
                list!!.add(GroupUserEntity("", "", 0, 0))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        adapter.setNewData(list)

        //时间
        setResidueTime(data.instanceBeginDate, data.instanceEndDate)

        //拼团成功弹框
        GroupSucceedDialog.start(this, imageUrl, data.surplus, instanceId)

    }

    /**
     * 设置剩余时间
     */
    private fun setResidueTime( startDateStr:String, endDateStr:String){
        // The value is handled in milliseconds, since each tick subtracts 1000.
        var countDownCount= TimeUtils.currentTimeLastHalfHour(startDateStr, endDateStr)
        // Each tick disposes this from inside its own lambda. Observable.interval emits its first
        // value one second after subscribing, so the field is always assigned before it is
        // read. If the remaining time is zero or less, nothing is subscribed and the digits stay
        // as the layout sets them.
        if (countDownCount > 0){
            disposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Trace: starting at 2500, the first tick leaves 1500 and shows it, the second
                    // shows 500, and the third reaches -500, so the digits are set to zero and the
                    // stream is disposed.
                    countDownCount -= 1000
                    if (countDownCount <= 0) {
                        //当小于等于0时
                        //停止倒计时
                        disposable?.dispose()
                        tv_residue_hour.text = "0"
                        tv_residue_minute.text = "0"
                        tv_residue_second.text = "0"
                    } else {
                        //倒计时刷新数据
                        val timeArray = TimeUtils.cutTimeLimit(countDownCount)
                        // Elements 0, 1 and 2 of the array from cutTimeLimit fill the hour, minute
                        // and second views.
                        tv_residue_hour.text = TimeUtils.numberFormat(timeArray[0])
                        tv_residue_minute.text = TimeUtils.numberFormat(timeArray[1])
                        tv_residue_second.text = TimeUtils.numberFormat(timeArray[2])
                    }

                }
        }

    }

    override fun setContentView(): Int {
        return R.layout.activity_group_buy_pay_result
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops ticks from writing to the views after destruction. disposable is null when no
        // countdown was started.
        disposable?.dispose()
    }
}
