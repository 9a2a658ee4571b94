/*
 * Status fields ret, errcode and errmsg wrap a Data payload that holds an activity id and an
 * android string.
 */
package com.company.xiaojiuwo.ui.coupon

data class CouponConfigEntity(
        val ret: Int,
        val errcode: Int,
        val errmsg: String,
        val data: Data
) {
    class Data(
            val activityId: String,
            val android: String
    )
}
