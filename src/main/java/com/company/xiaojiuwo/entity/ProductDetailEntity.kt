/*
 * Models a product-detail response: a code and msg wrapping a Data payload that holds one
 * commodity's info, its size options and two string flags. The outer wrapper is a data class but
 * isn't Serializable; the nested classes are.
 */
package com.company.xiaojiuwo.entity

import java.io.Serializable

data class ProductDetailEntity(val code: String, val data: Data, val msg: String) {
    /**
     * Serializable lets this payload be serialized apart from its wrapper; isAddShop is var, so it
     * can change after parsing.
     */
    class Data(val commodityInfo1: CommodityInfo1, val sizeList: List<Size>, var isAddShop: String, val rebateSwitch: String) : Serializable {
        /**
         * A plain class, so equality is by reference; commodityNumber, isCollect and price can be
         * reassigned, and serializing needs every activityAbComms element to be Serializable.
         */
        class CommodityInfo1(
            val activityDescribe: String,
            val activityDescribes: List<String>,
            val commodityLabels: List<String>,
            val averageScore: String,
            val astrictPrice: String,
            val carouselPhoto1: String,
            val carouselPhoto2: String,
            val carouselPhoto3: String,
            val commodityId: String,
            val commodityLabel: String,
            val commodityName: String,
            val commoditySize: String,
            var commodityNumber: String,
            val commodityThumb: String,
            val detailsPhoto1: String,
            val detailsPhoto2: String,
            val detailsPhoto3: String,
            val detailsPhoto4: String,
            val detailsPhoto5: String,
            val end: Int,
            var isCollect: String,
            val isNewRecord: Boolean,
            val originalPrice1: String,
            var price: String,
            val qty: String, val sort: Int,
            val str: Int,
            val summary: String,
            val isReturnMoney: String,
            val returnMoney: String,
            val commLimit: String,
            val yetCommLimit: String,
            val buyAGiveBNum: String,
            val activityAbComms: List<GiveProductBean>,
            val proPrice: String
        ) : Serializable

        /**
         * One selectable size entry, with a commodityId of its own.
         */
        class Size(val commodityId: String, val commodityLabel: String, val commoditySize: String, val end: Int, val isNewRecord: Boolean, val sort: Int, val str: Int) : Serializable
    }
}
