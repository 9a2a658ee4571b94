package com.company.xiaojiuwo.ui.news.entity

/**
 * 详情列表
 */
data class NotificationListEntity(
        var ret: Int,
        var data: Data
)
