package com.company.xiaojiuwo.entity

/**
 * 砍价助力记录（CommModel.activityHelpRecordList 的一项）
 */
data class ActivityHelpRecord(
    val wxAvatarUrl: String,
    val userName: String,
    val create_time: String,
    val helpPrice: String
)
