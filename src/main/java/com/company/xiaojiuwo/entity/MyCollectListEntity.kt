/*
 * Favorites list; the product name, price, size and stock sit inside commodityJoin, while the id
 * and thumbnail sit on the item itself; all of these values are strings.
 */
package com.company.xiaojiuwo.entity

/**
 * 收藏列表；commodityThumb 为相对图片路径，qty 为 "0" 表示缺货
 */
data class MyCollectListEntity(
    val code: String,
    val data: Data
) {
    class Data(
        val items: List<Item>
    ) {
        class Item(
            val commodityId: String,
            val commodityThumb: String,
            val commodityJoin: CommodityJoin
        ) {
            class CommodityJoin(
                val commodityName: String,
                val retailPrice: String,
                val commoditySize: String,
                val qty: String
            )
        }
    }
}
