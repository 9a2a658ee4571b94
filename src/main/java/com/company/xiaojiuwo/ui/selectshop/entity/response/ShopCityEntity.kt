/*
 * Holds a code and a message beside a Data wrapper that carries the list of cities.
 */
package com.company.xiaojiuwo.ui.selectshop.entity.response

        data class ShopCityEntity(
            val code: String,
            val data: Data,
            val msg: String
        ) {
            class Data(
                val cityList: List<City>
            ) {
                /**
                 * City is a plain class, so instances compare by reference rather than by field
                 * values; sort is the only numeric field.
                 */
                class City(
                    val cityId: String,
                    val cityName: String,
                    val isNewRecord: Boolean,
                    val parentId: String,
                    val sort: Int
                )
            }
        }
