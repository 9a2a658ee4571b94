/*
 * Gson shape of the order-placement reply: code, an optional msg, and data holding the new
 * orderId.
 */
package com.company.xiaojiuwo.ui.topay

/**
 * 下单返回，data.orderId 为新订单
 */
data class PayEntity(
    val code: String,
    val msg: String?,
    val data: Data
) {
    class Data(
        val orderId: String
    )
}
