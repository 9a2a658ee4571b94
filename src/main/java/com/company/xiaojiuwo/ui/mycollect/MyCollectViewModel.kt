/*
 * Fetches the followed-product list by serializing the request bean to JSON with Gson and
 * returning the Api call's LiveData unchanged.
 */
package com.company.xiaojiuwo.ui.mycollect

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.MyCollectListEntity
import com.company.xiaojiuwo.net.Api
import com.google.gson.Gson

class MyCollectViewModel : ViewModel() {
    fun collectCommodityCollectList(dataBean: MyCollectListBean): LiveData<MyCollectListEntity> {
        return Api.api.collectCommodityCollectList(Gson().toJson(dataBean))
    }
}
