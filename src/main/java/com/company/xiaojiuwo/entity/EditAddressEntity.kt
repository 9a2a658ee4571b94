/*
 * Detail of one address, used to fill an edit form; latitude and longitude arrive as strings and
 * must be parsed before use as coordinates.
 */
package com.company.xiaojiuwo.entity

/**
 * 地址详情。sex 1 先生、2 女士；经纬度由服务端给出
 */
data class EditAddressEntity(
    val ret: Int,
    val data: Data
) {
    class Data(
        val name: String,
        val phoneNum: String,
        val address: String,
        val detailAddress: String,
        val province: String,
        val city: String,
        val district: String,
        val sex: Int,
        val addressClassify: Int,
        val latitude: String,
        val longitude: String
    )
}
