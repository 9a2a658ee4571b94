/*
 * Cart item count, delivered as a string in data.number.
 */
package com.company.xiaojiuwo.entity

/**
 * 购物车商品数量
 */
data class ShoppingCarCountEntity(
    val code: String,
    val data: Data
) {
    class Data(
        val number: String
    )
}
