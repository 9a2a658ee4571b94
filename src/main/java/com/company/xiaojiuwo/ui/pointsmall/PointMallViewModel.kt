/*
 * Passes a points-mall request straight to the shared API and returns its LiveData result; it
 * keeps no state and does no caching.
 */
package com.company.xiaojiuwo.ui.pointsmall

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.PointMallEntity
import com.company.xiaojiuwo.net.Api

@Deprecated("原生积分商城模块废弃，已使用H5实现代替")
class PointMallViewModel : ViewModel() {
    /**
     * Each call starts a new request and returns a fresh LiveData.
     */
    fun creditCommodity(data: PointMallBean): LiveData<PointMallEntity> =
        Api.api.creditCommodity(data)
}
