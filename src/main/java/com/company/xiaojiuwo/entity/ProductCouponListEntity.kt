/*
 * Wraps a ret code and an ArrayList of coupon entries, each tied to a commodity.
 */
package com.company.xiaojiuwo.entity

import java.util.ArrayList

data class ProductCouponListEntity(val ret: Int, val data: ArrayList<Data>) {

    class Data(
        val activityId: String,
        var enable_fetch: Boolean,
        val activityFaceValue: Float,
        val activityUseRule: String,
        val activityName: String,
        val activityImage: String,
        val commodityId: String,
        val activityType: String
    )

}
