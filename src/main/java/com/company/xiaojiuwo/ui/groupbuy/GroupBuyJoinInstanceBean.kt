/*
 * Identifiers for joining an instance; all four fields are nullable.
 */
package com.company.xiaojiuwo.ui.groupbuy

data class GroupBuyJoinInstanceBean(
    val instanceId: String?,
    val userId: String?,
    val storeId: String?,
    val storeName: String?
)
