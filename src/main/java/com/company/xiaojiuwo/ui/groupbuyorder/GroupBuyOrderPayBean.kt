/*
 * Pairs a required order ID with a user ID that may be null.
 */
package com.company.xiaojiuwo.ui.groupbuyorder

data class GroupBuyOrderPayBean(
    val orderId: String,
    val userId: String?
)
