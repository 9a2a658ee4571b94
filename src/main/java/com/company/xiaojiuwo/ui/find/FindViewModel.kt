/*
 * Serialises each request bean to a JSON string with a new Gson and passes it to the matching Api
 * call, returning that call's LiveData unchanged.
 */
package com.company.xiaojiuwo.ui.find

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.entity.FindListEntity
import com.company.xiaojiuwo.entity.HomeJpEntity
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.home.entity.request.HomeLifeBean
import com.google.gson.Gson

class FindViewModel : ViewModel() {

    fun activityListTab( dataBean: FindBean): LiveData<FindListEntity> {
        return Api.api.activityListTab(Gson().toJson(dataBean))
    }

    fun commodityList( dataBean: HomeLifeBean): LiveData<HomeJpEntity>{
        return Api.api.commodityList(Gson().toJson(dataBean))

    }
}
