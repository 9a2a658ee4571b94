/*
 * Models a shopping-cart list response: a code, a message and a data block with the cart's
 * commodities and totals. Prices, quantities and flags are kept as strings throughout, so callers
 * must parse them before doing arithmetic or comparisons.
 */
package com.company.xiaojiuwo.entity

data class ShoppingCarListEntity(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    /**
     * Cart-wide block: the commodity list, untyped promotion info, and several total and price
     * strings.
     */
    class Data(
        val commodityList: MutableList<Commodity>,
        val promotionInfo: Any,
        val commodityTotal: String,
        val NULPrice: String,
        val PULPrice: String,
        val ALLLPrice: String,
        val ifProLosePrice: String
    ) {
        /**
         * One cart line. commodityNumber, isSelect and price are the only var fields, so they can
         * be changed in place on an existing instance. Every other field stays fixed after
         * construction.
         */
        class Commodity(
            val activityDescribe: String,
            val activityDescribes: MutableList<String>,
            val commodityId: String,
            val commodityLabel: String,
            val commodityLabels: MutableList<String>,
            val commodityName: String,
            var commodityNumber: String,
            val commoditySize: String,
            val commodityThumb: String,
            val commodityTotal: String,
            val end: Int,
            val isNewRecord: Boolean,
            var isSelect: String,
            val originalPrice1: String,
            var price: String,
            val qty: String,
            val remarks: String,
            val shoppingCartId: String,
            val sort: Int,
            val str: Int,
            val summary: String,
            val returnMoneyUserId : String,
            val astrictPrice : String,
            val astrictQty : String,
            val commLimit : String,
            val yetCommLimit : String,
            /** 买A赠B数量 **/
            val buyAGiveBNum : String,
            /** 活动关联赠品 **/
            val activityAbComms : MutableList<GiveProductBean> ,
            val proPrice : String,
            val pulprice : String,
            val nulprice : String
        )
        /**
         * Promotion summary: a total discount string plus a map from string keys to per-promotion
         * details.
         */
        class PromotionInfo(
            val promotionTotalPrice : String, //总共优惠
            val promotionDetailMap : MutableMap<String,PromotionDetail> // 促销详情信息
        ){
            class PromotionDetail (
                val saleActivityType : String, //活动类型
                val promotionPrice : String //优惠价格
            )
        }
    }
}
