package com.company.xiaojiuwo.ui.coupon

import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * 我的优惠券查询：couponType 0 未使用、1 已使用、2 已过期、3 已作废、4 全部；pageNo 从 0 开始
 */
data class MyCouponBean(
    var couponType: Int = 4,
    var pageNo: Int = 0,
    var pageSize: Int = 10,
    var userId: String = UserInfoManager.getUserId()
)
