/*
 * Coupons usable for an order, each with a code, a name, a Double face value, and begin and end
 * dates as strings.
 */
package com.company.xiaojiuwo.entity

/**
 * 订单可用优惠券
 */
data class IfHasCouponEntity(
    val ret: Int,
    val data: Data
) {
    class Data(
        val coupons: List<Coupon>
    ) {
        class Coupon(
            val code: String,
            val name: String,
            val face_value: Double,
            val begin_date: String,
            val end_date: String
        )
    }
}
