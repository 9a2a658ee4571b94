package com.company.xiaojiuwo.entity

/**
 * 手机号登录的返回
 */
data class LoginEntity(
    val ret: Int,
    val data: UserEntity
)
