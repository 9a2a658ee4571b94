/*
 * Holds one commodity's listing fields as an immutable value: prices stay strings and stock is an
 * Int, so price arithmetic needs parsing first.
 */
package com.company.xiaojiuwo.ui.winehouse.entity.response

data class Commodity(
    val commodityId: String,
    val commodityLabel: String,
    val commodityLabels: List<String>,
    val commodityName: String,
    val commoditySize: String,
    val commodityUrl: String,
    val inventory: Int,
    val isNewRecord: Boolean,
    val originalPrice: String,
    val retailPrice: String,
    val sort: String,
    val synopsis: String
)
