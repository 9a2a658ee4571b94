package com.company.xiaojiuwo.entity

/**
 * 微信 access_token 校验结果，errcode 0 为有效
 */
data class WxAccessTokenOutDateEntity(
    val errcode: Int
)
