/*
 * Paged list of the user's bargain orders; totalPage limits paging.
 */
package com.company.xiaojiuwo.entity

/**
 * 我的砍价订单列表
 */
data class CutPriceEntity(
    val code: String,
    val data: Data
) {
    /**
     * column1 and state are nullable, so readers must handle their absence; prices and quantities
     * are strings.
     */
    class Data(
        val totalPage: Int,
        val orders: MutableList<Order>
    ) {
        class Order(
            val orderId: String,
            val imageUrl: String,
            val itemTitle: String,
            val column1: String?,
            val column2: String,
            val realTimePrice: String,
            val quantity: String,
            val create_time: String,
            val state: String?
        )
    }
}
