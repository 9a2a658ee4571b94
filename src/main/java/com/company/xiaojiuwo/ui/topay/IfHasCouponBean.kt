package com.company.xiaojiuwo.ui.topay

/**
 * 查询订单可用优惠券：tran 为本单商品与总价
 */
data class IfHasCouponBean(
    var pageNo: Int,
    var pageSize: Int,
    var storeId: String,
    var tran: Tran,
    var userId: String
)
