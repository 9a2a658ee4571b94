/*
 * Paged products waiting for review; each Comm keeps orderId and commodityId next to the display
 * fields that WaitCommentAdapter uses.
 */
package com.company.xiaojiuwo.entity

/**
 * 待评价商品
 */
data class WaitCommentEntity(
    val code: String,
    val data: Data
) {
    class Data(
        val totalPage: Int,
        val commList: MutableList<Comm>
    ) {
        class Comm(
            val orderId: String,
            val commodityId: String,
            val commodityName: String,
            val commodityPhoto: String,
            val spec: String
        )
    }
}
