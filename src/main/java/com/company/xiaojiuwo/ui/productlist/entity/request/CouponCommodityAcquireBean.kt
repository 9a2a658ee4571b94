/*
 * Request body for claiming a commodity's coupon within one activity.
 */
package com.company.xiaojiuwo.ui.productlist.entity.request

data class CouponCommodityAcquireBean(
    var commodityId: String,
    var userId: String,
    var activityId: String
)
