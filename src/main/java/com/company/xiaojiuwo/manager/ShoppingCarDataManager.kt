/*
 * Turns shopping-cart entity data into the values the cart screen needs. It parses a promotion
 * object from its string form and flattens a promotion-detail map into a list. Over a list of
 * commodities it sums the savings, the order amount, the quantity and the gift quantity, and it
 * picks the unit price to show. Every method is stateless. Numbers arrive as strings and are
 * parsed with toFloat or toInt, and the summing methods catch parse failures instead of throwing.
 */
package com.company.xiaojiuwo.manager

import android.text.TextUtils

import com.company.xiaojiuwo.entity.ShoppingCarListEntity
import com.google.gson.Gson

object ShoppingCarDataManager {


    /**
     * 解析promotionInfo
     */
    fun promotionInfoConvert(promotionInfo: Any): ShoppingCarListEntity.Data.PromotionInfo? {
        // The promotion value is untyped, so its toString() text is parsed as JSON. An empty
        // string gives null, while malformed text makes Gson throw to the caller.
        if (promotionInfo.toString() != "") {
            val data: ShoppingCarListEntity.Data.PromotionInfo = Gson().fromJson(promotionInfo.toString(), ShoppingCarListEntity.Data.PromotionInfo::class.java)
            return data
        }
        return null
    }

    /**
     * 获取活动对应的全部商品
     */
    fun mapConvertList(promotionDetailMap: Map<String, ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail>): ArrayList<ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail> {
        // Only the map's values are kept, in the map's iteration order, and the keys are dropped.
        // An empty map gives an empty list.
        val promotionDetailList = ArrayList<ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail>()
        val iterator: Iterator<*> = promotionDetailMap.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next() as Map.Entry<*, *>
            promotionDetailList.add(entry.value as ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail)
        }
        return promotionDetailList
    }

    /**
     * 限时特惠的节省金额
     */
    fun getNewUserDiscountsAmount(commodityList: List<ShoppingCarListEntity.Data.Commodity>): Float {
        var promotionPrice = 0f
        // One unparsable field ends the whole loop. Items after it are not summed, and the partial
        // sum is returned.
        try {
            for (data in commodityList) {
                // An item missing any of these four fields adds nothing.
                if (!TextUtils.isEmpty(data.price) && !TextUtils.isEmpty(data.astrictPrice) && !TextUtils.isEmpty(data.commodityNumber)
                        && !TextUtils.isEmpty(data.astrictQty)
                ) {

                    //                实际限时，限量商品数量
                    val commonNum = if (data.commodityNumber.toInt() < data.astrictQty.toInt()) {
                        data.commodityNumber.toInt()
                    } else {
                        data.astrictQty.toInt()
                    }

                    // Savings per item are (price − astrictPrice) times the units the limit
                    // covers, which is the smaller of commodityNumber and astrictQty. For example,
                    // price 10, astrictPrice 8 and 5 bought with a limit of 3 give 2 × 3 = 6.
                    promotionPrice +=
                            (data.price.toFloat() - data.astrictPrice.toFloat()) * commonNum
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return promotionPrice
    }


    /**
     * 获取金额
     */
    fun getOrderTotalAmount(commodityList: List<ShoppingCarListEntity.Data.Commodity>): Float {
        var price = 0f
        try {
            for (data in commodityList) {
                if (!TextUtils.isEmpty(data.price) && !TextUtils.isEmpty(data.commodityNumber)) {
                    // Only the regular price is used here, not astrictPrice or proPrice. For
                    // example, price 2.5 with quantity 4 adds 10, and a parse failure stops the
                    // sum as in the savings method.
                    price += data.price.toFloat() * data.commodityNumber.toInt()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return price
    }


    /**
     * 获取选中的商品数量
     */
    fun getSelectProductCount(commodityList: List<ShoppingCarListEntity.Data.Commodity>): Int {
        var selectProductCount = 0
        try {
            for (data in commodityList) {
                if (!TextUtils.isEmpty(data.commodityNumber)) {
                    // Quantities are summed, not lines, so lines of 3 and 2 give 5. No selected
                    // flag is checked here, so only the list passed in decides what is counted.
                    selectProductCount += data.commodityNumber.toInt()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return selectProductCount
    }

    /**
     * 获取选中送出的数量
     */
    fun getSelectGiveCount(commodityList: List<ShoppingCarListEntity.Data.Commodity>): Int {
        var giveCount = 0
        try {

            for (data in commodityList) {
                if (TextUtils.isEmpty(data.commodityNumber)) {
                    continue
                }
                // The comparison with true handles a nullable result, so a null activityAbComms
                // list is skipped like an empty one.
                if (true == data.activityAbComms?.isNotEmpty()) {
                    data.activityAbComms.forEach {
                        try {
                            //                        购买数量大于等于购满数量
                            val buyNum = data.commodityNumber.toInt()
                            // A gift entry counts only when the bought quantity reaches
                            // buyAGiveBNum. For example, with buyAGiveBNum 2 and 3 bought, entries
                            // with commNum 1 and 2 add 3. The inner try skips one bad entry
                            // without losing the rest.
                            if (buyNum >= data.buyAGiveBNum.toInt() && it.isUseNum.toInt() >= 0) {
                                giveCount += it.commNum.toInt()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return giveCount
    }


    /**
     * 获取价格
     */
    fun getPrice(data: ShoppingCarListEntity.Data.Commodity): String? {
        // An unparsable proPrice counts as 0, which later forces the regular price.
        val proPrice = try {
            data.proPrice.toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
            0f
        }
        //限时特惠优先展示
        if (!TextUtils.isEmpty(data.astrictPrice)) {
            // A non-empty astrictPrice always wins, even for VIP users.
            return data.astrictPrice
        }
        //vip优惠
        return if (proPrice > 0 && UserInfoManager.getUserVipStatus() == "1") {
            data.proPrice
        } else {
            data.price
        }
    }
}
