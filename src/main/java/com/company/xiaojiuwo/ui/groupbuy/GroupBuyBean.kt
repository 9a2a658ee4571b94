/*
 * Paged request for activities of one type, with an optional store id.
 */
package com.company.xiaojiuwo.ui.groupbuy

data class GroupBuyBean(
    val storeId: String?,
    val activityType: String,
    val pageNo: Int,
    val pageSize: Int
)
