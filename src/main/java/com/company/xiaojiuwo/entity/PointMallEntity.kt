/*
 * Points-mall products, each with an image, a name and a Double credit value.
 */
package com.company.xiaojiuwo.entity

/**
 * 积分商城商品
 */
data class PointMallEntity(
    val ret: Int,
    val data: Data
) {
    class Data(
        val list: List<PointData>
    ) {
        class PointData(
            val creditCommodityImage: String,
            val commodityName: String,
            val credit: Double
        )
    }
}
