/*
 * Filter labels; label is shown to the user and value is the id passed back.
 */
package com.company.xiaojiuwo.entity

/**
 * 商品筛选标签；label 为显示的名称，value 作为 labelingId
 */
data class ProductFilterEntity(
    val code: String,
    val data: Data
) {
    class Data(
        val commodityLabelList: List<CommodityLabel>
    ) {
        class CommodityLabel(
            val label: String,
            val value: String
        )
    }
}
