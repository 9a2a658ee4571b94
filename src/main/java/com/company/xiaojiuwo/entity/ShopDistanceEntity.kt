/*
 * Response model holding a result code and a data block with a beyond flag, distance and shop
 * list.
 */
package com.company.xiaojiuwo.entity

import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopEntity

data class ShopDistanceEntity(
    val code: String,
    val data: Data
) {
    class Data(
        val isBeyond: String,
        val distance: String,
        val shopList: MutableList<ShopEntity>
    )
}
