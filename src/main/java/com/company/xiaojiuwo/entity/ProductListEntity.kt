/*
 * Models one page of a product-list response: a code and msg around a commodity list with count,
 * pageNo and pageSize.
 */
package com.company.xiaojiuwo.entity

data class ProductListEntity(val code: String, val data: Data, val msg: String) {
    class Data(val commodityList: List<Commodity>, val count: Int, val pageNo: Int, val pageSize: Int) {
        /**
         * Plain class, so equality is by reference; only originalPrice1 can be reassigned after
         * construction.
         */
        class Commodity(val activityDescribe: String, val activityDescribes: List<String>,
                             val commodityId: String, val commodityLabel: String, val commodityLabels: List<String>, val commodityName: String,
                             val commoditySize: String, val commodityThumb: String, val cumulativeNum: String, val end: Int, val isNewRecord: Boolean,
                             var originalPrice1: String, val price: String, val qty: String, val sort: Int, val str: Int, val summary: String,
                             val proPrice: String)
    }
}
