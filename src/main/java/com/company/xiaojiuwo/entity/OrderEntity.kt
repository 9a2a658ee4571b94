/*
 * Models a paged order-list response: code and msg wrap Data, whose orders each hold OrderDetail
 * lines, and each line lists gift items as OrderGiveEntity values.
 */
package com.company.xiaojiuwo.entity

data class OrderEntity(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    /**
     * Data, Order and OrderDetail are plain classes, not data classes, so equals compares identity
     * rather than fields.
     */
    class Data(
        val count: Int,
        val orders: List<Order>,
        val pageNo: Int,
        val pageSize: Int,
        val totalPage: Int
    ) {
        class Order(
            val createTime: String,
            val deliveryType: String,
            val id: String,
            val isNewRecord: Boolean,
            val orderDetail: List<OrderDetail>,
            val orderId: String,
            val realTotal: String,
            val remake: String,
            val returnType: String,
            val skuQuantity: String,
            val state: String,
            val stationName: String,
            val column7: String
        ) {
            /**
             * Quantity, unitPrice and the other amounts are Strings, so callers must parse them
             * before doing arithmetic.
             */
            class OrderDetail(
                val activityLable: String,
                    val activityRules: String,
                val imageUrl: String,
                val isNewRecord: Boolean,
                val itemTitle: String,
                val quantity: String,
                val skuId: String,
                val unitPrice: String,
                val giftComm: List<OrderGiveEntity>
            )
        }
    }
}
