package com.company.xiaojiuwo.ui.flashsale.entity.request

/**
 * @desc    : 活动详情
 */
data class FlashSaleActivityDetailBean(
    val activityId: String //活动id
)
