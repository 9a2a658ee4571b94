/*
 * Plain user record in which every field, including session and userId, is a non-null string.
 */
package com.company.xiaojiuwo.entity

data class UserEntity(
    val avatarUrl: String,
    val member: String,
    val mobile: String,
    val nickname: String,
    val session: String,
    val userId: String,
    val userCode: String
)
