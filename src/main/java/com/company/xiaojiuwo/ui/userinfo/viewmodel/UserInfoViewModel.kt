/*
 * Exposes three user-profile network calls to the UI layer. Each method forwards its argument to
 * the matching Api.api call and returns that call's LiveData without caching, transforming or
 * combining results.
 */
package com.company.xiaojiuwo.ui.userinfo.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.BaseResponseTwoEntity
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.common.entity.request.UserIdBean
import com.company.xiaojiuwo.ui.userinfo.entity.request.UserInfoEditBean
import com.company.xiaojiuwo.ui.userinfo.entity.response.HobbyListEntity
import com.company.xiaojiuwo.ui.userinfo.entity.response.UserInfoEntity

/**
 * Holds no fields, so the only state is whatever Api.api keeps.
 */
class UserInfoViewModel : ViewModel() {

    fun getUserInfo(dataBean: UserIdBean): LiveData<UserInfoEntity> {
        return Api.api.getUserInfo(dataBean)
    }

    fun getHobbyList(): LiveData<HobbyListEntity> {
        return Api.api.getHobbyList()
    }

    fun userInfoEdit(dataBean: UserInfoEditBean): LiveData<BaseResponseTwoEntity> {
        return Api.api.userInfoEdit(dataBean)
    }

}
