package com.company.xiaojiuwo.ui.cutprice

import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * 帮好友砍一刀：userId 为帮砍的人
 */
data class CutForFriendBean(
    var orderId: String,
    var userId: String = UserInfoManager.getUserId()
)
