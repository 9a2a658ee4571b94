/*
 * data may be null, so check it before reading isEvaluate.
 */
package com.company.xiaojiuwo.entity

/**
 * 订单商品是否都已评论，isEvaluate："1" 是，"0" 否
 */
data class IsEvaluateEntity(
    val code: String,
    val msg: String?,
    val data: Data?
) {
    class Data(val isEvaluate: String)
}
