package com.company.xiaojiuwo.ui.inventgift

import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * 邀请有礼活动信息
 */
data class InventGiftBean(
    var userId: String = UserInfoManager.getUserId()
)
