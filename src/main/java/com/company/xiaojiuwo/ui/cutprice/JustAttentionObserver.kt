/*
 * On a "0000" join reply, disposes both of the activity's subscriptions, points orderId at the new
 * order and reloads the detail. Any other code toasts msg, and a null reply is ignored. The help
 * variant is this same observer.
 */
package com.company.xiaojiuwo.ui.cutprice

import androidx.lifecycle.Observer

import com.company.xiaojiuwo.utils.ToastUtils

/** 与 [CutActiveChangeDetailActivity] 中“立即参与”对应：成功后切到新砍价订单并重新加载，失败提示 msg。 */
fun justAttentionObserver(activity: CutActiveChangeDetailActivity) = Observer<CutJustAttentionEntity> {
    if (it == null) return@Observer
    if (it.code == "0000") {
        // 停掉旧订单的倒计时，与“我的砍价”切换订单一样
        activity.subscribe?.dispose()
        activity.cutsubscribe?.dispose()
        activity.orderId = it.data.orderId
        activity.getCutOrderDetail()
    } else {
        ToastUtils.showShort(it.msg)
    }
}

/** “我也来一单”：在好友的订单页为自己参与同一活动，随后同样切到自己的新订单。 */
fun justAttentionObserverForHelp(activity: CutActiveChangeDetailActivity) = justAttentionObserver(activity)
