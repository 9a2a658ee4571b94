/*
 * Request holder for string coordinates and an order id, plus a city id that defaults to
 * CityInfoManager.cityId at construction.
 */
package com.company.xiaojiuwo.ui.mygiftcard

import com.company.xiaojiuwo.manager.CityInfoManager

class MyGiftCardCodeBean(
    var longitude: String,
    var latitude: String,
    var orderId: String,
    var shopCityId: String? = CityInfoManager.cityId
)
