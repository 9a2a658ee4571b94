/*
 * Shows the open instances of a group-buy, each with a circular avatar, nickname, member count and
 * a countdown that ticks every second on the main thread. Each row's countdown is an RxJava
 * interval kept in timers under its view holder. Binding that holder again or recycling it
 * disposes the old interval first, so only one interval writes to a given row, and stopTimers
 * disposes every one still held. Taps on the join button go to the adapter's child-click listener.
 */
package com.company.xiaojiuwo.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.groupbuy.GroupBuyActivityInstanceEntity
import com.company.xiaojiuwo.utils.TimeUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class GroupInstanceAdapter : BaseQuickAdapter<GroupBuyActivityInstanceEntity.Data, BaseViewHolder>(R.layout.item_group_instance) {
    // 每行正在走的倒计时：行重新绑定、被回收或页面销毁时停掉
    private val timers = HashMap<BaseViewHolder?, Disposable>()

    override fun convert(helper: BaseViewHolder?, item: GroupBuyActivityInstanceEntity.Data) {
        Glide.with(mContext).load(item.avatarUrl)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(helper?.getView<View>(R.id.iv_head) as ImageView)
        helper.setText(R.id.tv_name, item.nickName)
        helper.setText(R.id.tv_member_count, item.surplus.toString()+"人")
        setResidueTime(helper,item.instanceBeginDate,item.instanceEndDate)
        helper.addOnClickListener(R.id.tv_join)
    }

    // counts the remaining time down once per second until it reaches zero
    private fun setResidueTime(helper: BaseViewHolder?,startDateStr:String,endDateStr:String) {
        // time is in milliseconds; when it is not positive no timer starts and the text shows "0".
        var time = TimeUtils.currentTimeLastHalfHour(startDateStr, endDateStr)
        // This is lateinit because the tick lambda disposes its own subscription. The first tick
        // arrives one second after subscribing, which is after the assignment.
        lateinit var subscribe: Disposable
        // Without this, a rebound holder would have two intervals writing into the same text view.
        timers.remove(helper)?.dispose()
        if (time > 0){
            subscribe = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Example: with 2500 ms left, the first two ticks show 1500 and 500 ms. The
                    // third tick reaches -500, stops the interval and shows "0". Nothing is
                    // written before the first tick.
                    time -= 1000L
                    if (time > 0){
                        val residueTime = TimeUtils.cutTimeLimit(time)
                        helper?.apply {
                            setText(
                                R.id.tv_residue_time, "剩余${TimeUtils.numberFormat(residueTime[0])}:" +
                                        "${TimeUtils.numberFormat(residueTime[1])}:" +
                                        TimeUtils.numberFormat(residueTime[2]))
                        }
                    }else{
                        subscribe.dispose()
                        helper?.setText(R.id.tv_residue_time,"0")
                    }

                }
            // It is keyed by holder so the next bind or recycle of the same holder can find and
            // dispose it.
            timers[helper] = subscribe
        }else{
            helper?.setText(R.id.tv_residue_time, "0")
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        timers.remove(holder)?.dispose()
    }

    /** 页面销毁时停掉所有行的倒计时 */
    fun stopTimers() {
        timers.values.forEach { it.dispose() }
        timers.clear()
    }
}
