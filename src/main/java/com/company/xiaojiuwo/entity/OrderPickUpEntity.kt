/*
 * The outer code is the response status; data.code is the image.
 */
package com.company.xiaojiuwo.entity

/**
 * 自提码：code 为 Base64 的二维码图片
 */
data class OrderPickUpEntity(
    val code: String,
    val data: Data
) {
    class Data(
        val code: String,
        val address: String
    )
}
