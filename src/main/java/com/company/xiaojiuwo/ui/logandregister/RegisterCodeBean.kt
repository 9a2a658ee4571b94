package com.company.xiaojiuwo.ui.logandregister

/**
 * 绑定手机号验证码；session 为微信登录返回的 session
 */
data class RegisterCodeBean(
    var mobile: String,
    var session: String
)
