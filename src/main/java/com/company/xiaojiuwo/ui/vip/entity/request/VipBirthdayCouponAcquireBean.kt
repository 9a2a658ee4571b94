package com.company.xiaojiuwo.ui.vip.entity.request

/**
 * 生日券领取
 */
data class VipBirthdayCouponAcquireBean(
    var userId: String,
    var vipType: String
)
