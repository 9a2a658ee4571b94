/*
 * Holds a code, a message and a nested city id; the nested Data is a plain class, so it compares
 * by identity.
 */
package com.company.xiaojiuwo.ui.selectshop.entity.response

data class IsYourCityOpenEntity(
    val code: String,
    val data: Data,
    val msg: String
) {
    class Data(
        val cityId: String
    )
}
