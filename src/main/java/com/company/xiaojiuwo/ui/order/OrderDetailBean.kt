package com.company.xiaojiuwo.ui.order

/**
 * 订单详情、取消、删除、退货、自提码
 */
data class OrderDetailBean(
    var orderId: String
)
