/*
 * Request data holding just the VIP type as a string.
 */
package com.company.xiaojiuwo.ui.vip.entity.request

data class VipRightBean(
        var vipType: String
)
