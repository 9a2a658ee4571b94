/*
 * Both data and data.data are nullable, so both levels need null checks.
 */
package com.company.xiaojiuwo.entity

/**
 * 用户是否有已支付订单：data.data 为 true 表示不是新用户
 */
data class QueryUserPayOrderCountEntity(
    val code: String,
    val data: Data?
) {
    class Data(
        val data: Boolean?
    )
}
