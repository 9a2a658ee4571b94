/*
 * Holds vipType plus a userId taken from UserInfoManager.userId at construction.
 */
package com.company.xiaojiuwo.ui.vip.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

data class VipInfoBean(
        var userId: String = UserInfoManager.userId,
        var vipType: String,
)
