/*
 * Forwards each home-screen request straight to Api.api without keeping any state, so the methods
 * can be called in any order. Four methods turn their request bean into a JSON string with a new
 * Gson before passing it on. getCutPriceList hands its bean over unconverted.
 */
package com.company.xiaojiuwo.ui.home.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.HomeFirstClassifyList
import com.company.xiaojiuwo.entity.HomeJpEntity
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.home.entity.request.CutPriceListBean
import com.company.xiaojiuwo.ui.home.entity.request.HomeJpBean
import com.company.xiaojiuwo.ui.home.entity.request.HomeLifeBean
import com.company.xiaojiuwo.ui.home.entity.request.TypeInfo
import com.company.xiaojiuwo.ui.home.entity.response.HomeBannerEntity
import com.company.xiaojiuwo.ui.home.entity.response.HomeBannerInfoEntity
import com.company.xiaojiuwo.ui.home.entity.response.HomeCutBannerEntity
import com.google.gson.Gson

/**
 * Each method returns the LiveData from Api.api as is; a failed request posts null, so observers
 * must handle null.
 */
class HomeViewModel : ViewModel() {
    fun banner(): LiveData<HomeBannerEntity> {
        return Api.api.banner()
    }

    // 首页获取一级标签名字
    fun firstClassifyList(): LiveData<HomeFirstClassifyList> {
        return Api.api.firstClassifyList()
    }

    fun commodityList(dataBean: HomeLifeBean): LiveData<HomeJpEntity> {
        // A new Gson is made on every call. The bean's fields, as Gson serialises them by default,
        // become the request body string.
        return Api.api.commodityList(Gson().toJson(dataBean))
    }

    // 首页精品购
    fun homeJp(dataBean: HomeJpBean): LiveData<HomeJpEntity> {
        return Api.api.homeJp(Gson().toJson(dataBean))
    }

    // 获取特价优选
    fun getCutPriceList(dataBean: CutPriceListBean): LiveData<HomeCutBannerEntity> {
        // Unlike the other bean-taking methods, the bean goes to Api.api as an object rather than
        // a JSON string.
        return Api.api.getCutPriceList(dataBean)
    }

    // 首页生活好物 带二级标签的接口
    fun bannerInfo(dataBean: TypeInfo): LiveData<HomeBannerInfoEntity> {
        return Api.api.bannerInfo(Gson().toJson(dataBean))
    }
}
