/*
 * Thin request layer for the coupon screens: each method hands its request bean straight to the
 * matching call on Api.api and returns that LiveData unchanged, so the view model holds no state
 * and the caller observes the result itself.
 */
package com.company.xiaojiuwo.ui.coupon

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.CouponListEntity
import com.company.xiaojiuwo.entity.MyCouponEntity
import com.company.xiaojiuwo.net.Api

class CouponListViewModel : ViewModel() {
    fun coupon(couponListData: CouponListBean): LiveData<CouponListEntity> {
        return  Api.api.coupon(couponListData)
    }

    fun couponAcquire(couponACquireBean: CouponACquireBean): LiveData<CouponListEntity> {
        return  Api.api.couponAcquire(couponACquireBean)
    }

    fun myCouponList(myCouponBean: MyCouponBean): LiveData<MyCouponEntity> {
        return  Api.api.myCouponList(myCouponBean)
    }
    fun couponConfig(couponConfigBean: CouponConfigBean): LiveData<CouponConfigEntity> {
        return  Api.api.couponConfig(couponConfigBean)
    }
    fun couponDetail(couponDetailBean: CouponDetailBean): LiveData<CouponDetailEntity> {
        return  Api.api.couponDetail(couponDetailBean)
    }
    /**
     * Activity details come back as CouponDetailEntity, the same type as couponDetail, which lets
     * MyCouponDetailActivity render both through one setData.
     */
    fun couponActivityDetail(couponActivityDetailBean: CouponActivityDetailBean): LiveData<CouponDetailEntity> {
        return  Api.api.couponActivityDetail(couponActivityDetailBean)
    }


}
