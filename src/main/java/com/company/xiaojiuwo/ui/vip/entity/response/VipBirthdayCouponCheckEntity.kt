/*
 * Response wrapper whose data holds a single birthdayCoupon flag.
 */
package com.company.xiaojiuwo.ui.vip.entity.response

data class VipBirthdayCouponCheckEntity(
        val ret: Int,
        val errcode: Int,
        val errmsg: String,
    val data: Data
) {
    /**
     * birthdayCoupon is var, so it can be changed after parsing.
     */
    class Data(var birthdayCoupon: Boolean)
}
