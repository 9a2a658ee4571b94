/*
 * Carousel response entry holding a picture URL, its link URLs, and a sort value kept as a string.
 */
package com.company.xiaojiuwo.ui.winehouse.entity.response

data class Carousel(
    val isNewRecord: Boolean,
    val pictureUrl: String,
    val linkUrl: String,
    val linkUrlH5: String,
    val sort: String,
    val column1: String,
    val column2: String
)
