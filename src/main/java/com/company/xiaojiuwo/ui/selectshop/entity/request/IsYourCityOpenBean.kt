/*
 * Holds a single mutable city name; being a data class, equal names give equal instances.
 */
package com.company.xiaojiuwo.ui.selectshop.entity.request

data class IsYourCityOpenBean(
    var cityName: String
)
