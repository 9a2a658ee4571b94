/*
 * Paged list of the user's gift cards; each Order holds its items as a list of OrderDetail.
 */
package com.company.xiaojiuwo.entity

/**
 * 我的礼品卡列表；column1 为赠送人名称
 */
data class MyGiftEntity(
    val code: String,
    val data: Data
) {
    class Data(
        val totalPage: Int,
        val orders: MutableList<Order>
    ) {
        /**
         * receiveCardName and column1 are nullable; state and quantities are strings.
         */
        class Order(
            val id: String,
            val orderId: String,
            val state: String,
            val sendCardName: String,
            val receiveCardName: String?,
            val column1: String?,
            val orderDetail: List<OrderDetail>
        ) {
            class OrderDetail(
                val skuId: String,
                val imageUrl: String,
                val itemTitle: String,
                val quantity: String
            )
        }
    }
}
