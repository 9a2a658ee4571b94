/*
 * Pairs the payment payload in data with an integer ret status.
 */
package com.company.xiaojiuwo.entity

data class WeChatPayEntity(
        val data: WeChatPayBean,
        val ret: Int
)
