/*
 * Passes each VIP request (member info, rights, activities, birthday coupons and payment) straight
 * to Api.api, handing over the caller's request bean unchanged and returning the LiveData that
 * call gives back. The class holds no fields, so nothing is cached or shared between calls and it
 * imposes no call order. Observing the result and checking its response code is left to the
 * caller.
 */
package com.company.xiaojiuwo.ui.vip.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.BaseResponseTwoEntity
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.vip.entity.request.VipActivityBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipBirthdayCouponAcquireBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipBirthdayCouponCheckBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipInfoBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipPayBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipRightBean
import com.company.xiaojiuwo.ui.vip.entity.response.VipActivityEntity
import com.company.xiaojiuwo.ui.vip.entity.response.VipBirthdayCouponCheckEntity
import com.company.xiaojiuwo.ui.vip.entity.response.VipInfoEntity
import com.company.xiaojiuwo.ui.vip.entity.response.VipPayEntity
import com.company.xiaojiuwo.ui.vip.entity.response.VipRightEntity

class VipViewModel : ViewModel() {


    fun getVipInfo(dataBean: VipInfoBean): LiveData<VipInfoEntity> {
        return Api.api.getVipInfo(dataBean)
    }


    fun getVipRightList(dataBean: VipRightBean): LiveData<VipRightEntity>{
        return Api.api.getVipRightList(dataBean)
    }


    fun getVipActivityList(dataBean: VipActivityBean):LiveData<VipActivityEntity>{
        return Api.api.getVipActivityList(dataBean)
    }

    fun vipBirthdayCouponCheck(dataBean: VipBirthdayCouponCheckBean):LiveData<VipBirthdayCouponCheckEntity>{
        return Api.api.vipBirthdayCouponCheck(dataBean)
    }

    /**
     * Unlike the other calls, this one yields the shared BaseResponseTwoEntity rather than a
     * VIP-specific response type.
     */
    fun vipBirthdayCouponAcquire(dataBean: VipBirthdayCouponAcquireBean):LiveData<BaseResponseTwoEntity>{
        return Api.api.vipBirthdayCouponAcquire(dataBean)
    }


    fun vipPay(dataBean: VipPayBean):LiveData<VipPayEntity>{
        return Api.api.vipPay(dataBean)
    }

}
