/*
 * Invite-gift activity data: description lines, ranking, counts and stage figures as strings, the
 * avatar URLs of invited users and the activity period.
 */
package com.company.xiaojiuwo.entity

/**
 * 邀请有礼活动信息。userList 为已邀请用户头像地址；startTime、endTime 为 yyyy-MM-dd HH:mm:ss
 */
data class InventGiftEntity(
    val code: String,
    val data: Data
) {
    class Data(
        val avtivityContent: List<String>,
        val ranking: String?,
        val userNum: String,
        val stageNum: String,
        val userNumNext: String,
        val couponNum: String,
        val userList: List<String>,
        val userHaveCoupon: String,
        val startTime: String,
        val endTime: String
    )
}
