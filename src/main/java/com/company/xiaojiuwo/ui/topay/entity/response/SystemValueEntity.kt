/*
 * Response holding code, msg and a nested Data with one setupValue string.
 */
package com.company.xiaojiuwo.ui.topay.entity.response

data class SystemValueEntity(
    val code: String,
    val msg: String,
    val `data`: Data
) {
    data class Data(
        var setupValue: String
    )
}
