/*
 * One shop record whose coordinates, distance and scores are all kept as strings, so callers must
 * parse them before doing any arithmetic.
 */
package com.company.xiaojiuwo.ui.selectshop.entity.response

data class ShopEntity(
    val communityScore: String,
    val isNewRecord: Boolean,
    val kilometer: String,
    val latitude: String,
    val logisticsScore: String,
    val longitude: String,
    val shopAddress: String,
    val shopCityId: String,
    val shopId: String,
    val shopName: String,
    val storesScore: String,
    val synthesizeScore: String,
    val tel: String
)
