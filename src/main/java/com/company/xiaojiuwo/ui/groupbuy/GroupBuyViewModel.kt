/*
 * Forwards each group-buy request bean to Api.api and returns the LiveData that call gives. The
 * ViewModel holds no state of its own, so every call starts a separate request and callers observe
 * each result themselves.
 */
package com.company.xiaojiuwo.ui.groupbuy

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.home.entity.request.TypeInfo
import com.company.xiaojiuwo.ui.home.entity.response.HomeBannerInfoEntity
import com.google.gson.Gson

class GroupBuyViewModel : ViewModel() {

    fun groupBuy(dataBean: GroupBuyBean): LiveData<GroupBuyEntity> {
        return Api.api.groupBuy(dataBean)
    }

    fun groupBuyInstance(dataBean: GroupBuyInstanceBean): LiveData<GroupBuyInstanceEntity> {
        return Api.api.groupBuyInstance(dataBean)
    }

    fun bannerInfo(dataBean: TypeInfo):LiveData<HomeBannerInfoEntity>{
        // Of these methods, only bannerInfo converts its bean to a JSON string, using a new Gson
        // each call; the others pass the bean object directly.
        return Api.api.bannerInfo(Gson().toJson(dataBean))
    }

    // 拼团活动详情
    fun groupBuyActivityDetail(dataBean: GroupBuyActivityDetailBean):LiveData<GroupBuyDetailEntity>{
        return Api.api.groupBuyActivityDetail(dataBean)
    }

    //拼团商品详情
    fun groupBuyInstanceDetail(dataBean: GroupBuyInstanceDetailBean):LiveData<GroupBuyingInstanceDetailEntity>{
        return Api.api.groupBuyInstanceDetail(dataBean)
    }

    //创建拼团订单
    fun groupBuyingCreateInstance(dataBean: GroupBuyCreateInstanceBean):LiveData<GroupBuyingJoinInstanceEntity>{
        // Creating and joining both return GroupBuyingJoinInstanceEntity, so a caller can handle
        // either result with the same code.
        return Api.api.groupBuyingCreateInstance(dataBean)
    }

    //加入拼团订单
    fun groupBuyingJoinInstance(dataBean: GroupBuyJoinInstanceBean):LiveData<GroupBuyingJoinInstanceEntity>{
        return Api.api.groupBuyingJoinInstance(dataBean)
    }

    //拼团列表
    fun groupBuyingActivityInstanceList(dataBean: GroupBuyingActivityInstanceBean):LiveData<GroupBuyActivityInstanceEntity>{
        return Api.api.groupBuyingActivityInstanceList(dataBean)
    }
}
