/*
 * Holds the reply for a list of hot flash-sale activities: a ret code and a Data payload giving
 * one phase's begin and end times, nowTime and its activities.
 */
package com.company.xiaojiuwo.ui.flashsale.entity.response

data class FlashSaleActivityHotListEntity(
    val data: Data,
    val ret: Int
) {
    data class Data(
        val beginTime: String,
        val endTime: String,
        val list: List<ListBean>,
        val phaseId: String,
        val nowTime: String
    ) {
        /**
         * Unlike the detail Data, prices here are Double rather than Float, each item adds
         * commodityPrice and display fields, and nothing here is Serializable.
         */
        data class ListBean(
            val activityId: String,
            val activityImage: String,
            val activityInfo: String,
            val activityPrice: Double,
            val commodityId: String,
            val commodityName: String,
            val commodityPrice: Double,
            val commodityThumb: String,
            val saleVolume: Int,
            val totalVolume: Int,
            val userLimit: String
        )
    }
}
