/*
 * Discover-page response: a list of activities, each with a photo and an optional product list.
 */
package com.company.xiaojiuwo.entity

/**
 * 发现列表：每个活动带一组商品
 */
data class FindListEntity(
    val code: String,
    val data: Data
) {
    class Data(
        val activityList: List<Activity>
    ) {
        /**
         * commodityList is nullable, so an activity can come with no products and must then be
         * treated as empty.
         */
        class Activity(
            val id: String,
            val activityPhoto: String,
            val commodityList: List<Commodity>?
        ) {
            class Commodity(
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
                val synopsis: String
            )
        }
    }
}
