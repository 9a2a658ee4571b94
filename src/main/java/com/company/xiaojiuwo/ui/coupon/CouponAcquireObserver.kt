/*
 * Handles a coupon-acquire reply for one row. A null reply is ignored. ret 1 marks the row as no
 * longer fetchable and redraws only that row. Any other value toasts errmsg, or a fallback text
 * when errmsg is null.
 */
package com.company.xiaojiuwo.ui.coupon

import androidx.lifecycle.Observer
import com.company.xiaojiuwo.entity.CouponListEntity
import com.company.xiaojiuwo.utils.ToastUtils

/** 与 [CouponListActivity] 中领取优惠券的观察者对应：成功后该行标记为已领取。 */
internal class CouponAcquireObserver(
    private val activity: CouponListActivity,
    private val position: Int,
) : Observer<CouponListEntity> {
    override fun onChanged(entity: CouponListEntity?) {
        val result = entity ?: return
        if (result.ret == 1) {
            ToastUtils.showShort("领取成功")
            activity.adapter.data[position].user_enable_fetch = false
            activity.adapter.notifyItemChanged(position)
        } else {
            ToastUtils.showShort(result.errmsg ?: "领取失败")
        }
    }
}
