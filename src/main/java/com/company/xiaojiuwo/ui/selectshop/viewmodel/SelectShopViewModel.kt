/*
 * Turns selection-screen calls into Api requests that return LiveData of the parsed response.
 * isYourCityOpen and shopList first serialize their request bean to a JSON string with Gson and
 * pass that string on, while shopCity takes no arguments.
 */
package com.company.xiaojiuwo.ui.selectshop.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.selectshop.entity.request.IsYourCityOpenBean
import com.company.xiaojiuwo.ui.selectshop.entity.request.ShopListBean
import com.company.xiaojiuwo.ui.selectshop.entity.response.IsYourCityOpenEntity
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopCityEntity
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopListEntity
import com.google.gson.Gson

class SelectShopViewModel : ViewModel() {
    fun isYourCityOpen(dataBean: IsYourCityOpenBean): LiveData<IsYourCityOpenEntity> {
        // A fresh Gson instance is built on each call, and the bean's property names become the
        // JSON keys.
        return Api.api.isYourCityOpen(Gson().toJson(dataBean))
    }

    fun shopList(dataBean: ShopListBean): LiveData<ShopListEntity> {
        return Api.api.shopList(Gson().toJson(dataBean))
    }

    fun shopCity(): LiveData<ShopCityEntity> {
        return Api.api.shopCity()
    }
}
