/*
 * Wraps order endpoints of Api.api. Each method turns its bean into a JSON string with a new Gson
 * instance and returns the call's LiveData unchanged. orderList takes an OrderListBean, and every
 * other call takes an OrderDetailBean.
 */
package com.company.xiaojiuwo.ui.order

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.BaseResponseEntity
import com.company.xiaojiuwo.entity.OrderDetailEntity
import com.company.xiaojiuwo.entity.OrderEntity
import com.company.xiaojiuwo.entity.OrderPickUpEntity
import com.company.xiaojiuwo.net.Api
import com.google.gson.Gson

class OrderViewModel : ViewModel() {

    fun orderList(dataBean: OrderListBean): LiveData<OrderEntity> =
        Api.api.orderList(Gson().toJson(dataBean))

    fun orderDetail(dataBean: OrderDetailBean): LiveData<OrderDetailEntity> =
        Api.api.orderDetail(Gson().toJson(dataBean))

    fun deleteOrder(dataBean: OrderDetailBean): LiveData<OrderDetailEntity> =
        Api.api.deleteOrder(Gson().toJson(dataBean))

    fun cancelOrder(dataBean: OrderDetailBean): LiveData<OrderDetailEntity> =
        Api.api.cancelOrder(Gson().toJson(dataBean))

    fun commitReturn(dataBean: OrderDetailBean): LiveData<BaseResponseEntity> =
        Api.api.commitReturn(Gson().toJson(dataBean))

    /**
     * CheckReceiveNumActivity reads this response's data.code as a base64 image and data.address
     * as text.
     */
    fun orderPickupCode(dataBean: OrderDetailBean): LiveData<OrderPickUpEntity> =
        Api.api.orderPickupCode(Gson().toJson(dataBean))

}
