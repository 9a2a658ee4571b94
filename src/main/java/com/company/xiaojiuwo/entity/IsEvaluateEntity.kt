package com.company.xiaojiuwo.entity

/**
 * 订单商品是否已评论（暂无页面读取其内容）
 */
data class IsEvaluateEntity(
    val code: String,
    val msg: String?
)
