/*
 * Invite ranking rows in rank order; countNum arrives as a string, not a number.
 */
package com.company.xiaojiuwo.entity

/**
 * 邀请排行榜，按名次排序
 */
data class InvitedUsersRankingListEntity(
    val code: String,
    val data: Data
) {
    class Data(
        val list: List<Users>
    ) {
        class Users(
            val wxName: String,
            val model: String,
            val countNum: String
        )
    }
}
