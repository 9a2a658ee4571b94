/*
 * Request data class holding only a vipType string.
 */
package com.company.xiaojiuwo.ui.vip.entity.request

data class VipActivityBean(
    var vipType: String,
)
