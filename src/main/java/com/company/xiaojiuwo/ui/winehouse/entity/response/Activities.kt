/*
 * Response entry for one activity: its name, id, photo1 image path and commodities.
 */
package com.company.xiaojiuwo.ui.winehouse.entity.response

data class Activities(
    val activityName: String,
    val commodityList: List<Commodity>,
    val id: String,
    val isNewRecord: Boolean,
    val photo1: String
)
