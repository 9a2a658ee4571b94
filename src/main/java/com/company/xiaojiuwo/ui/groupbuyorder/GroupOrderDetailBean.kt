package com.company.xiaojiuwo.ui.groupbuyorder

/**
 * 拼团详情
 * */
data class GroupOrderDetailBean(
    var storeId: String?,
    var orderId: String //订单id
)
