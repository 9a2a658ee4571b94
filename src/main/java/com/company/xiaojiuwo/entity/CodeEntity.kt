package com.company.xiaojiuwo.entity

/**
 * 发送验证码的返回
 */
data class CodeEntity(
    val ret: Int
)
