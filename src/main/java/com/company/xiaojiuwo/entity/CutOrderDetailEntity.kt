/*
 * Bargain order detail: the order itself plus the viewer's help status and own order id.
 */
package com.company.xiaojiuwo.entity

/**
 * 砍价订单详情。isUserId 为 "1" 表示已帮砍过；helpOrderId 为查看者自己在该活动的订单，没有为 ""
 */
data class CutOrderDetailEntity(
    val code: String,
    val data: Data
) {
    class Data(
        val commModel: CommModel,
        val isUserId: String,
        val helpOrderId: String
    )
}
