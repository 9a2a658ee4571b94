/*
 * Forwards each bargain request to a new service instance from Api.api and returns its LiveData as
 * it is. Nothing is cached, so every call is a separate request.
 */
package com.company.xiaojiuwo.ui.cutprice

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.BaseResponseEntity
import com.company.xiaojiuwo.entity.CutDetailEntity
import com.company.xiaojiuwo.entity.CutOrderDetailEntity
import com.company.xiaojiuwo.entity.CutPriceEntity
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.home.entity.response.HomeCutBannerEntity

/**
 * 砍价：参数为 Gson 转好的 JSON（活动列表直接传 bean）
 */
class CutPriceViewModel : ViewModel() {

    fun justAttention(params: String): LiveData<CutJustAttentionEntity> = Api.api.justAttention(params)

    fun cutPriceForFriend(params: String): LiveData<BaseResponseEntity> = Api.api.cutPriceForFriend(params)

    fun cutDetailInfo(params: String): LiveData<CutDetailEntity> = Api.api.cutDetailInfo(params)

    fun cutOrderDetail(params: String): LiveData<CutOrderDetailEntity> = Api.api.cutOrderDetail(params)

    fun activityHelpActivityList(params: String): LiveData<CutPriceEntity> = Api.api.activityHelpActivityList(params)

    /**
     * Unlike the other methods, this one passes the bean object rather than a JSON string and
     * leaves its conversion to the service API.
     */
    fun activityHelpCommList(bean: CutActiveBean): LiveData<HomeCutBannerEntity> = Api.api.activityHelpCommList(bean)
}
