package com.company.xiaojiuwo.ui.logandregister

/**
 * 登录验证码
 */
data class GetCodeBean(
    var mobile: String
)
