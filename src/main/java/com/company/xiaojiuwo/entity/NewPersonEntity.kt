/*
 * Models one response as read-only values: code and msg wrap a Data payload holding an activity
 * photo, one page of Commodity entries, and the count, pageNo and pageSize that locate that page.
 */
package com.company.xiaojiuwo.entity

data class NewPersonEntity(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    class Data(
        val activityPhoto: String,
        val commodityList: List<Commodity>,
        val count: Int,
        val pageNo: Int,
        val pageSize: Int
    ) {
        /**
         * Prices and quantities are Strings, so arithmetic on them needs parsing first.
         */
        class Commodity(
            val activityDescribe: String,
            val astrictPrice: String,
            val astrictQty: String,
            val commodityId: String,
            val commodityLabel: String,
            val commodityLabels: List<String>,
            val commodityName: String,
            val commoditySize: String,
            val commodityThumb: String,
            val end: Int,
            val isNewRecord: Boolean,
            val originalPrice1: String,
            val price: String,
            val qty: String,
            val sort: Int,
            val str: Int,
            val summary: String,
            val proPrice: String
        )
    }
}
