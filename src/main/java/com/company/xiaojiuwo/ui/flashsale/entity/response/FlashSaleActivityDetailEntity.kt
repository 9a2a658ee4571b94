/*
 * Holds the reply for one flash-sale activity: a ret code and errmsg around a Data payload of
 * stock counts, price, limits and time strings.
 */
package com.company.xiaojiuwo.ui.flashsale.entity.response

import java.io.Serializable

data class FlashSaleActivityDetailEntity(
    val data: Data,
    val ret: Int,
    val errmsg: String
) {
    /**
     * Only Data implements Serializable, and remark is its only var, so it alone can be changed
     * after the object is built.
     */
    data class Data(
        val totalVolume: Int,
        val activityId: String,
        val saleVolume: Int,
        val activityPrice: Float,
        val orderLimit: Int,
        val beginTime: String,
        val endTime: String,
        val commodityId: String,
        val activityInfo: String,
        val userLimit: String,
        val nowTime: String,
        var remark: String
    ) : Serializable
}
