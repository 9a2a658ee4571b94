/*
 * Describes one gift item attached to an OrderDetail line; quantity stays a String.
 */
package com.company.xiaojiuwo.entity

data class OrderGiveEntity(
    val skuId: String,
    val itemTitle: String,
    val quantity: String
)
