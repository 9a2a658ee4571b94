package com.company.xiaojiuwo.entity

/**
 * 微信登录的返回；data.member 为 "unregistered" 时需先绑定手机号
 */
data class WxLoginEntity(
    val ret: Int,
    val data: UserEntity
)
