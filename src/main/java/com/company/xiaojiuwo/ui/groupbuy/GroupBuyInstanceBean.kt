/*
 * Paged query parameters for an activity's instances; only storeId may be null.
 */
package com.company.xiaojiuwo.ui.groupbuy

data class GroupBuyInstanceBean(
    val storeId: String?,
    val activityId: String,
    val pageNo: Int,
    val pageSize: Int
)
