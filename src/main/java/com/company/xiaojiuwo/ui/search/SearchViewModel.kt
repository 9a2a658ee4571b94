/*
 * Sends the search load and history-clear requests to Api.api. Each request carries a UserIdBean
 * serialized to JSON by Gson and returns LiveData of HotAndrHistorySearchEntity. The class keeps
 * no state between calls.
 */
package com.company.xiaojiuwo.ui.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.HotAndrHistorySearchEntity
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.common.entity.request.UserIdBean
import com.google.gson.Gson

class SearchViewModel:ViewModel() {

    fun searchInfo(dataBean: UserIdBean): LiveData<HotAndrHistorySearchEntity> = Api.api.searchInfo(Gson().toJson(dataBean))
    fun clearHistory(dataBean: UserIdBean): LiveData<HotAndrHistorySearchEntity> = Api.api.clearHistory(Gson().toJson(dataBean))

}
