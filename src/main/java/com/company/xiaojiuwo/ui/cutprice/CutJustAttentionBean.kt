package com.company.xiaojiuwo.ui.cutprice

import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * 立即参与砍价（生成砍价订单）
 */
data class CutJustAttentionBean(
    var activityId: String,
    var skuId: String,
    var userId: String = UserInfoManager.getUserId()
)
