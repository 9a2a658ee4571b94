/*
 * Forwards settings requests straight to Api.api and returns its LiveData: one call binds a push
 * device, the other logs the user out. It holds no state and builds nothing itself, so callers
 * observe the returned LiveData for each outcome.
 */
package com.company.xiaojiuwo.ui.setting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.BaseResponseTwoEntity
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.common.entity.request.UserIdBean
import com.company.xiaojiuwo.ui.setting.entity.request.PushDeviceBindBean

class SettingViewModel : ViewModel() {

    /**
     * 绑定设备号
     * @param dataBean PushDeviceBindBean
     * @return LiveData<BaseResponseTwoEntity>
     */
    fun pushDeviceBind(dataBean : PushDeviceBindBean) : LiveData<BaseResponseTwoEntity> {
        return Api.api.pushDeviceBind(dataBean)
    }


    /**
     * 退出登录
     * @param dataBean UserIdBean 用户id
     * @return LiveData<BaseResponseTwoEntity>
     */
    fun userLogout(dataBean: UserIdBean) : LiveData<BaseResponseTwoEntity> {
        return Api.api.userLogout(dataBean)
    }
}
