package com.company.xiaojiuwo.entity

/**
 * 订单概览与收藏的返回，只读 code 与 msg
 */
data class MineOrderTotalCountEntity(
    val code: String,
    val msg: String?
)
