package com.company.xiaojiuwo.ui.feedback

import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * 意见反馈
 */
data class FeedbackBean(
    var content: String,
    var userId: String = UserInfoManager.getUserId()
)
