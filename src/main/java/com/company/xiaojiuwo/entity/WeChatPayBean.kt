/*
 * Holds the WeChat app-payment request fields and the matching order id.
 */
package com.company.xiaojiuwo.entity

data class WeChatPayBean(
    val appid: String,
    val noncestr: String,
    val `package`: String,
    val partnerid: String,
    val prepayid: String,
    val sign: String,
    val timestamp: String,
    val orderId: String
)
