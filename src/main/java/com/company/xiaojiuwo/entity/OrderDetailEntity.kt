/*
 * Models an order detail response: code and msg wrap Data, whose single Orders value carries
 * address, consignee, amounts, state and station, plus lists of OrderDetail line items and
 * OrderCouponEntity coupons. Every field is read-only.
 */
package com.company.xiaojiuwo.entity

/**
 * Only this outer class is a data class; the nested Data, Orders and OrderDetail use reference
 * equality and have no copy.
 */
data class OrderDetailEntity(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    class Data(
        val orders: Orders
    ) {
        class Orders(
            val address: String,
            val city: String,
            val consigneeMobile: String,
            val consigneeName: String,
            val createTime: String,
            val returnType: String,
            val deliveryType: String,
            val discountAmount: String,
            val district: String,
            val id: String,
            val isNewRecord: Boolean,
            val lat: String,
            val lng: String,
            val orderDetail: List<OrderDetail>,
            val orderId: String,
            val province: String,
            val realTotal: String,
            val remake: String,
            val settleAmount: String,
            val skuQuantity: String,
            val state: String,
            val stationId: String,
            val stationName: String,
            val street: String,
            val tel: String,
            val userName: String,
            val orderCoupon: List<OrderCouponEntity>,
            val `column7`: String
        ) {
            /**
             * One line item; quantity and unitPrice are Strings, so totals require parsing each.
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
                val mzCommType: String,
                val mainCommId: String
            )
        }
    }
}
