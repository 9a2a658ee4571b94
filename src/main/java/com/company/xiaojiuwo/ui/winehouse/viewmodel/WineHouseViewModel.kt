/*
 * Exposes four wine-house queries to the UI as LiveData, and each one hands off directly to
 * Api.api. Three of them first turn their request bean into a JSON string with a new Gson
 * instance, then pass that string as the only argument. Api.api must be set before any method
 * runs, because each one reads it with !!.
 */
package com.company.xiaojiuwo.ui.winehouse.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.winehouse.entity.request.FindPubsActivityCommListBean
import com.company.xiaojiuwo.ui.winehouse.entity.request.PubsBean
import com.company.xiaojiuwo.ui.winehouse.entity.request.PubsRecommendBean
import com.company.xiaojiuwo.ui.winehouse.entity.response.FindPubsActivityCommListEntity
import com.company.xiaojiuwo.ui.winehouse.entity.response.FindPubsActivityListEntity
import com.company.xiaojiuwo.ui.winehouse.entity.response.FindPubsNameListEntity
import com.company.xiaojiuwo.ui.winehouse.entity.response.FindPubsRecommendCommListEntity
import com.google.gson.Gson

class WineHouseViewModel : ViewModel() {

    /**
     * Unlike the other three queries, this one sends no request body; the LiveData it returns is
     * the one Api.api hands back.
     */
    fun findPubsNameList(): LiveData<FindPubsNameListEntity> {

        return Api.api!!.findPubsNameList()
    }

    fun findPubsActivityList(dataBean: PubsBean): LiveData<FindPubsActivityListEntity> {

        return Api.api!!.findPubsActivityList(Gson().toJson(dataBean))
    }

    fun findPubsActivityCommList(dataBean: FindPubsActivityCommListBean): LiveData<FindPubsActivityCommListEntity> {

        return Api.api!!.findPubsActivityCommList(Gson().toJson(dataBean))
    }
    /**
     * 顶部图片活动列表
     * */
    fun findPubsRecommendCommList(dataBean: PubsRecommendBean):LiveData<FindPubsRecommendCommListEntity>{
        return Api.api!!.findPubsRecommendCommList(Gson().toJson(dataBean))
    }
}
