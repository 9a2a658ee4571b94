/*
 * Holds a code and a message beside a Data wrapper that carries a list of ShopEntity records.
 */
package com.company.xiaojiuwo.ui.selectshop.entity.response

data class ShopListEntity(
    val code: String,
    val data: Data,
    val msg: String
) {
    class Data(
        val shopList: List<ShopEntity>
    )
}
