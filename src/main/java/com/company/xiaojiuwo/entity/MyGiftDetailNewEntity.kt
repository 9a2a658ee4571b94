/*
 * Gift card detail wrapped twice: the payload sits at data.data and holds the order id, the
 * sender, the state and the ordered items.
 */
package com.company.xiaojiuwo.entity

/**
 * 礼品卡详情；state 1 未使用、2 已查看取货码、3 已使用或已转赠
 */
data class MyGiftDetailNewEntity(
    val code: String,
    val data: Data
) {
    class Data(
        val data: DataX
    ) {
        /**
         * orderId and state are nullable, so readers must handle a card that has neither.
         */
        class DataX(
            val orderId: String?,
            val sendCardName: String,
            val state: String?,
            val orderList: OrderList
        ) {
            class OrderList(
                val orderDetail: MutableList<OrderDetail>
            ) {
                class OrderDetail(
                    val imageUrl: String,
                    val itemTitle: String,
                    val quantity: String
                )
            }
        }
    }
}
