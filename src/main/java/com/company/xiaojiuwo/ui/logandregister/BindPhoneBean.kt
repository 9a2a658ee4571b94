package com.company.xiaojiuwo.ui.logandregister

/**
 * 微信登录后绑定手机号
 */
data class BindPhoneBean(
    var session: String,
    var mobile: String,
    var code: String,
    var store_id: String
)
