/*
 * Wraps a response with a code, a message and a payload whose commList holds a single activity
 * record and its commodities.
 */
package com.company.xiaojiuwo.ui.winehouse.entity.response

import com.company.xiaojiuwo.entity.HomeJpEntity

data class FindPubsActivityCommListEntity(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    /**
     * Inside this class, the name Data means this nested type, not the package-level Data, so the
     * data field uses this one.
     */
    data class Data(
        val commList: ActivityCommData
    ) {
        /**
         * activityValid and isValid are strings rather than Booleans; commodityList uses
         * HomeJpEntity's commodity type, not this package's Commodity.
         */
        data class ActivityCommData(
            val id: String,
            val isNewRecord: Boolean,
            val pubsInfoId: String,
            val activityName: String,
            val photo1: String,
            val photo2: String,
            val createTime: String,
            val modifyTime: String,
            val sort: String,
            val activityValid: String,
            val isValid: String,
            val commodityList: List<HomeJpEntity.Data.Activity.Commodity>
        )
    }
}
