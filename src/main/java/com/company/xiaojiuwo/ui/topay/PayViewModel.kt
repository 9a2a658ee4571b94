/*
 * Forwards each payment-screen request to Api.api and returns that call's LiveData directly,
 * keeping no state, so callers observe the result themselves.
 */
package com.company.xiaojiuwo.ui.topay

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.BaseResponseEntity
import com.company.xiaojiuwo.entity.IfHasCouponEntity
import com.company.xiaojiuwo.entity.ShopDistanceEntity
import com.company.xiaojiuwo.entity.ShoppingCarListEntity
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.topay.entity.request.SystemValueBean
import com.company.xiaojiuwo.ui.topay.entity.response.SystemValueEntity
import com.google.gson.Gson

class PayViewModel : ViewModel() {

    /**
     * Passes the bean object itself, where the other calls pass a JSON string.
     */
    fun ifHasCoupon(dataBean: IfHasCouponBean): LiveData<IfHasCouponEntity> {
        return Api.api.ifHasCoupon(dataBean)
    }

    /**
     * Gson writes every bean field, including defaults filled from the managers, into the one JSON
     * string argument.
     */
    fun shopNearbyList(dataBean: ShopDistanceBean): LiveData<ShopDistanceEntity> {
        return Api.api.shopNearbyList(Gson().toJson(dataBean))
    }

    fun commitOrder(dataBean: CommitOrderBean): LiveData<PayEntity> {
        return Api.api.commitOrder(Gson().toJson(dataBean))
    }

    fun orderPayPriceZero(dataBean: OrderPayPriceZeroBean): LiveData<BaseResponseEntity> {
        return Api.api.orderPayPriceZero(Gson().toJson(dataBean))
    }

    fun settlementInfo(dataBean: SettlementInfoBean): LiveData<ShoppingCarListEntity> {
        return Api.api.settlementInfo(Gson().toJson(dataBean))
    }

    /**
     * Only setupKey is sent; the rest of the bean is not used.
     */
    fun getSystemValue(dataBean: SystemValueBean): LiveData<SystemValueEntity> {
        return Api.api.getSystemValue(dataBean.setupKey)
    }

}
