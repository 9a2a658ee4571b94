/*
 * Detail request whose activityId can be reassigned after construction, unlike storeId.
 */
package com.company.xiaojiuwo.ui.groupbuy

data class GroupBuyDetailBean(
    val storeId: String,
    var activityId: String
)
