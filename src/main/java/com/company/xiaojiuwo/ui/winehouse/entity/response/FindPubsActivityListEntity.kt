/*
 * Response holder that pairs a string status code and message with a Data payload.
 */
package com.company.xiaojiuwo.ui.winehouse.entity.response

data class FindPubsActivityListEntity(
    val code: String,
    val `data`: Data,
    val msg: String
)
