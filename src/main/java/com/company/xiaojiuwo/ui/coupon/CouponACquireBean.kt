package com.company.xiaojiuwo.ui.coupon

import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * 领取优惠券
 */
data class CouponACquireBean(
    var activity_id: String,
    var userId: String = UserInfoManager.getUserId()
)
