package com.company.xiaojiuwo.ui.topay

/**
 * 下单使用的优惠：code "00000000" 为到店自取立减
 */
data class CouponInfo(
    var code: String,
    var name: String,
    var value: String
)
