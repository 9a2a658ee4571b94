/*
 * Stores where a gift card can be redeemed; kilometer, tel and address are all plain strings for
 * display.
 */
package com.company.xiaojiuwo.entity

/**
 * 礼品卡可提货门店
 */
data class MyGiftCodeDetailEntity(
    val code: String,
    val data: Data
) {
    class Data(
        val shopList: List<Shop>
    ) {
        class Shop(
            val shopName: String,
            val kilometer: String,
            val tel: String,
            val shopAddress: String
        )
    }
}
