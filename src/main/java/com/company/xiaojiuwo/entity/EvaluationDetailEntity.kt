package com.company.xiaojiuwo.entity

/**
 * 评论详情（暂无页面读取其内容）
 */
data class EvaluationDetailEntity(
    val code: String,
    val msg: String?
)
