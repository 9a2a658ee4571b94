/*
 * Request data for buying a VIP; userId defaults to UserInfoManager.userId when created.
 */
package com.company.xiaojiuwo.ui.vip.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

data class VipPayBean(
        var userId: String = UserInfoManager.userId,
        var vipId: String,
        var storeId: String,
        var refereeId: String
)
