/*
 * Coupon-center response; each Activity is a coupon offer with a Double face value, a rule and its
 * remaining share.
 */
package com.company.xiaojiuwo.entity

/**
 * 领券中心列表；领取优惠券也只读 ret 与 errmsg
 */
data class CouponListEntity(
    val ret: Int,
    val errmsg: String?,
    val data: Data
) {
    /**
     * activities is mutable and user_enable_fetch is var, so an offer can be updated in place;
     * readers must handle a null flag.
     */
    class Data(
        val activities: MutableList<Activity>
    ) {
        /**
         * dispatch_total_rate 为剩余百分比；user_enable_fetch 为 true 才可领取
         */
        class Activity(
            val activity_id: String,
            val face_value: Double,
            val coupon_type: String,
            val coupon_name: String,
            val use_rule: String,
            val dispatch_total_rate: Double,
            var user_enable_fetch: Boolean?
        )
    }
}
