/*
 * Review detail response; data and msg may be null, so readers must check data before use, and the
 * three grades are strings that need converting before any numeric use.
 */
package com.company.xiaojiuwo.entity

/**
 * 评论详情；评分为 "1"-"5"，无回复时回复字段为空串
 */
data class EvaluationDetailEntity(
    val code: String,
    val msg: String?,
    val data: Data?
) {
    class Data(
        val commodityName: String,
        val commodityPhoto: String,
        val evaluationContent: String,
        val communityGrade: String,
        val merchantGrade: String,
        val logisticsGrade: String,
        val createTime: String,
        val replyUserName: String,
        val replyContent: String,
        val replyDate: String
    )
}
