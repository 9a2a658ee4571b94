/*
 * Pairs vipType with a userId that defaults to UserInfoManager.userId when constructed.
 */
package com.company.xiaojiuwo.ui.vip.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

data class VipBirthdayCouponCheckBean(
    var userId: String = UserInfoManager.userId,
    var vipType: String
)
