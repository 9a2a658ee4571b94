/*
 * Product reviews page: count is the total across all pages, and each Evaluate carries the
 * reviewer's photo and phone, a grade, the text, a time and an optional reply.
 */
package com.company.xiaojiuwo.entity

/**
 * 商品评价；count 为评价总条数，userPhoto 为完整地址
 */
data class ProductEvaluationEntity(
    val code: String,
    val data: Data
) {
    class Data(
        val count: Int,
        val evaluateList: List<Evaluate>
    ) {
        class Evaluate(
            val userPhoto: String,
            val userPhone: String,
            val communityGrade: String,
            val evaluationContent: String,
            val createTime: String,
            val replyUserName: String?,
            val replyContent: String,
            val replyDate: String
        )
    }
}
