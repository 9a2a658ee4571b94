package com.company.xiaojiuwo.ui.groupbuy

import com.company.xiaojiuwo.entity.WeChatPayBean

/**
 * 加入拼团实体
 */
data class GroupBuyingJoinInstanceEntity(
    val ret: Int,
    val errcode: Int,
    val errmsg: String,
    val data: WeChatPayBean
)
