/*
 * Hands each login or registration bean straight to a new service instance from Api.api and
 * returns the LiveData unchanged, with no caching.
 */
package com.company.xiaojiuwo.ui.logandregister

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.BindPhoneEntity
import com.company.xiaojiuwo.entity.CodeEntity
import com.company.xiaojiuwo.entity.LoginEntity
import com.company.xiaojiuwo.entity.WxLoginEntity
import com.company.xiaojiuwo.net.Api

/**
 * 登录与注册
 */
class LoginViewModel : ViewModel() {

    fun smsCode(dataBean: GetCodeBean): LiveData<CodeEntity> = Api.api.smsCode(dataBean)

    fun registerSmsCode(dataBean: RegisterCodeBean): LiveData<CodeEntity> = Api.api.registerSmsCode(dataBean)

    fun logIn(dataBean: LoginBean): LiveData<LoginEntity> = Api.api.logIn(dataBean)

    fun logInWx(dataBean: LoginWxBean): LiveData<WxLoginEntity> = Api.api.logInWx(dataBean)

    /**
     * Sends the same session that registerSmsCode uses, together with the mobile, the received
     * code and a store_id.
     */
    fun bind(dataBean: BindPhoneBean): LiveData<BindPhoneEntity> = Api.api.bind(dataBean)
}
