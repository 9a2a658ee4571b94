/*
 * Stores the current city's name and id under the keys "cityName" and "cityId"; each property
 * reads storage on every access and does not cache.
 */
package com.company.xiaojiuwo.manager

import com.company.xiaojiuwo.utils.SPUtils

/**
 * 当前城市信息
 */
object CityInfoManager {

    fun saveCityName(cityName: String) = SPUtils.getInstance().put("cityName", cityName)

    fun saveCityId(cityId: String) = SPUtils.getInstance().put("cityId", cityId)

    val cityName: String?
        get() = SPUtils.getInstance().getString("cityName")

    val cityId: String?
        get() = SPUtils.getInstance().getString("cityId")
}
