package com.company.xiaojiuwo.ui.cutprice

import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * 砍价活动详情
 */
data class CutDetailBean(
    var activityId: String,
    var skuId: String,
    var userId: String = UserInfoManager.getUserId()
)
