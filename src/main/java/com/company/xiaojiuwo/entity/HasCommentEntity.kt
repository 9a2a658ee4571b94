/*
 * The user's posted reviews; count is the total number of reviews, not the size of this list.
 */
package com.company.xiaojiuwo.entity

/**
 * 已评价列表；count 为评论总条数
 */
data class HasCommentEntity(
    val code: String,
    val data: Data
) {
    class Data(
        val count: Int,
        val evaluateList: MutableList<Evaluate>
    ) {
        /**
         * communityGrade and replyUserName are nullable, while replyContent and replyDate are not.
         */
        class Evaluate(
            val id: String,
            val commodityPhoto: String,
            val communityName: String,
            val evaluationContent: String,
            val communityGrade: String?,
            val replyUserName: String?,
            val replyContent: String,
            val replyDate: String
        )
    }
}
