/*
 * Thin view model that forwards calls to Api.api; giftInfo turns its request bean into JSON with
 * Gson, while queryUserPayOrderCount takes an already-serialized string.
 */
package com.company.xiaojiuwo.ui.newpersongift

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.NewPersonEntity
import com.company.xiaojiuwo.net.Api
import com.google.gson.Gson

class NewPersonGifViewModel : ViewModel() {
    fun giftInfo(dataBean: NewPerSonInfoBean): LiveData<NewPersonEntity> {
        return Api.api.giftInfo(Gson().toJson(dataBean))
    }

    fun queryUserPayOrderCount(params: String): LiveData<com.company.xiaojiuwo.entity.QueryUserPayOrderCountEntity> {
        return Api.api.queryUserPayOrderCount(params)
    }
}
