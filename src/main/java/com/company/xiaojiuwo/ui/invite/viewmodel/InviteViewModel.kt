/*
 * Supplies the invite screens with two LiveData results from Api.api. The plain invite list and
 * the VIP invite list are both keyed by a UserIdBean.
 */
package com.company.xiaojiuwo.ui.invite.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.common.entity.request.UserIdBean
import com.company.xiaojiuwo.ui.invite.entity.response.MyInventEntity
import com.company.xiaojiuwo.ui.invite.entity.response.MyVipInventEntity
import com.google.gson.Gson

class InviteViewModel : ViewModel() {

    fun myInventList(dataBean: UserIdBean):LiveData<MyInventEntity>{
        // The bean is serialized to a JSON string with Gson here, while getVipInventList hands the
        // bean itself to the API.
        return Api.api.myInventList(Gson().toJson(dataBean))
    }

    fun getVipInventList(dataBean: UserIdBean): LiveData<MyVipInventEntity> {
        return Api.api.getVipInventList(dataBean)
    }

}
