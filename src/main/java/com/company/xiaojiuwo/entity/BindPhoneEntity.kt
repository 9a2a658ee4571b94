package com.company.xiaojiuwo.entity

/**
 * 微信绑定手机号的返回
 */
data class BindPhoneEntity(
    val ret: Int,
    val data: UserEntity
)
