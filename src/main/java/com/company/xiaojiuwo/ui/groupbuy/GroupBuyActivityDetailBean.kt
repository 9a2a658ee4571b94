/*
 * Request body naming one activity, with a store id that may be null.
 */
package com.company.xiaojiuwo.ui.groupbuy

data class GroupBuyActivityDetailBean(
    val storeId: String?,
    val activityId: String
)
