/*
 * Paged list of the user's coupons; total_page limits paging, coupons is mutable, the face value
 * and threshold are Doubles, and status is a text label.
 */
package com.company.xiaojiuwo.entity

/**
 * 我的优惠券；status 为 未使用/已使用/已过期/已作废
 */
data class MyCouponEntity(
    val ret: Int,
    val data: Data
) {
    class Data(
        val total_page: Int,
        val coupons: MutableList<Coupon>
    ) {
        class Coupon(
            val code: String,
            val activity_id: String,
            val name: String,
            val face_value: Double,
            val conditionValue: Double,
            val use_rule: String,
            val begin_date: String,
            val end_date: String,
            val status: String
        )
    }
}
