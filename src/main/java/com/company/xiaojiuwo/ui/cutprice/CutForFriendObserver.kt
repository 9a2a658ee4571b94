/*
 * Toasts the server msg for a help-cut reply. On code "0000" it disposes both of the activity's
 * subscriptions and then reloads the order detail. A null reply does nothing.
 */
package com.company.xiaojiuwo.ui.cutprice

import androidx.lifecycle.Observer

import com.company.xiaojiuwo.entity.BaseResponseEntity
import com.company.xiaojiuwo.utils.ToastUtils

/** 与 [CutActiveChangeDetailActivity] 中“帮Ta砍一刀”对应：提示服务端的 msg，成功后重新加载该订单。 */
fun cutForFriendObserver(activity: CutActiveChangeDetailActivity) = Observer<BaseResponseEntity> {
    if (it == null) return@Observer
    ToastUtils.showShort(it.msg)
    if (it.code == "0000") {
        activity.subscribe?.dispose()
        activity.cutsubscribe?.dispose()
        activity.getCutOrderDetail()
    }
}
