/*
 * Gson shape of the join-bargain reply; JustAttentionObserver reads data only when code is "0000".
 */
package com.company.xiaojiuwo.ui.cutprice

/**
 * 立即参与砍价的返回，data.orderId 为新砍价订单
 */
data class CutJustAttentionEntity(
    val code: String,
    val msg: String?,
    val data: Data
) {
    class Data(
        val orderId: String
    )
}
