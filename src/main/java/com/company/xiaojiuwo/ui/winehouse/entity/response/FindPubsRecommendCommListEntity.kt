/*
 * Response holder that pairs a string status code and message with a CommData payload.
 */
package com.company.xiaojiuwo.ui.winehouse.entity.response

data class FindPubsRecommendCommListEntity(
    val code: String,
    val `data`: CommData,
    val msg: String
)
