package com.company.xiaojiuwo.entity

/**
 * 新增/修改、设默认/删除地址的返回
 */
data class AddAddressEntity(
    val ret: Int,
    val errmsg: String?
)
