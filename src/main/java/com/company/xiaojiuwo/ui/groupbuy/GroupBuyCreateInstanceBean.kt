/*
 * Request body to create an instance, where every field may be null.
 */
package com.company.xiaojiuwo.ui.groupbuy

data class GroupBuyCreateInstanceBean(
    val activityId: String?,
    val userId: String?,
    val storeId: String?,
    val storeName: String?
)
