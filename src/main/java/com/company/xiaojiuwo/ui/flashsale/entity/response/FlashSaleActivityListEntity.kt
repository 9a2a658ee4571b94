/*
 * Holds a flash-sale activity list as immutable nested data classes: a wrapper with data and ret,
 * phases with begin and end times, and activities that refer to a phase by the same phaseId
 * string. Times stay strings, and nothing here parses them.
 */
package com.company.xiaojiuwo.ui.flashsale.entity.response

data class FlashSaleActivityListEntity(
        val data: Data,
        val ret : Int
) {
    /**
     * No ordering or matching between phases and activities is enforced, and either list may be
     * empty.
     */
    data class Data(
            val phase : List<Phase>,
            val activity : List<Activity>,
            val nowTime : String
    ){
        data class Phase(
                val beginTime : String,
                val endTime : String,
                val phaseId : String
        )

        /**
         * Prices are Doubles, saleRate is a Float and userLimit is a String, and nothing checks
         * that saleVolume stays within totalVolume.
         */
        data class Activity(
                val activityId: String,
                val activityImage: String,
                val activityInfo: String,
                val activityPrice: Double,
                val commodityId: String,
                val commodityName: String,
                val commodityPrice: Double,
                val commoditySize: String,
                val commodityThumb: String,
                val phaseId: String,
                val saleRate: Float,
                val saleVolume: Int,
                val totalVolume: Int,
                val userLimit: String
        )

    }
}
