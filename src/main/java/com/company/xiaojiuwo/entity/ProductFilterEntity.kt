package com.company.xiaojiuwo.entity

/**
 * 商品筛选标签；分类页取 label、商品列表页取 value 作为 labelingId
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
