/*
 * Carries the request fields for a login with a WeChat auth code.
 */
package com.company.xiaojiuwo.ui.logandregister

data class LoginWxBean(
    var code: String,
    var store_id: String,
    var refereeId: String,
    var channel: String
)
