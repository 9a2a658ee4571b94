package com.company.xiaojiuwo.ui.topay

/**
 * 价格为 0 的订单直接完成支付
 */
data class OrderPayPriceZeroBean(
    var orderId: String
)
