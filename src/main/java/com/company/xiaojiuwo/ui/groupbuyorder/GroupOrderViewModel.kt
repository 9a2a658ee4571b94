/*
 * Passes requests from the group-buy order screens to Api.api: each method hands its request bean
 * to the matching Api call and returns that call's LiveData unchanged. It holds no state of its
 * own.
 */
package com.company.xiaojiuwo.ui.groupbuyorder

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.groupbuy.GroupBuyingJoinInstanceEntity

class GroupOrderViewModel : ViewModel() {
    fun groupBuyingOrderList(dataBean: GroupOrderListBean): LiveData<GroupOrderListEntity> {
        return Api.api.groupBuyingOrderList(dataBean)
    }

    fun groupBuyingOrderDetail(dataBean: GroupOrderDetailBean): LiveData<GroupOrderDetailEntity> {
        return Api.api.groupBuyingOrderDetail(dataBean)
    }

    fun groupBuyingUnifiedOrder(dataBean: GroupBuyOrderPayBean): LiveData<GroupBuyingJoinInstanceEntity> {
        return Api.api.groupBuyingUnifiedOrder(dataBean)
    }
}
