/*
 * Carries the request fields for a phone number plus SMS-code login.
 */
package com.company.xiaojiuwo.ui.logandregister

class LoginBean(
    var mobile: String,
    var code: String,
    var store_id: String,
    var refereeId: String,
    var channel: String
)
