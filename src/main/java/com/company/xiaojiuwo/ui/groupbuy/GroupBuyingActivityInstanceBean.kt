package com.company.xiaojiuwo.ui.groupbuy

/**
 * 当前拼团的活动
 */
data class GroupBuyingActivityInstanceBean(val activityId: String)
