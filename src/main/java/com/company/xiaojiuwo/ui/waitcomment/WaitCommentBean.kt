package com.company.xiaojiuwo.ui.waitcomment

import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * 待评价与已评价列表，pageNo 从 1 开始
 */
data class WaitCommentBean(
    var userId: String = UserInfoManager.getUserId(),
    var pageNo: Int = 1,
    var pageSize: Int = 10
)
