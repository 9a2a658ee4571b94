/*
 * Holds a payment response: ret and error fields plus WeChatPayBean data.
 */
package com.company.xiaojiuwo.ui.vip.entity.response

import com.company.xiaojiuwo.entity.WeChatPayBean

data class VipPayEntity(
    val ret: Int,
    val errcode: Int,
    val errmsg: String,
    val data: WeChatPayBean
)
