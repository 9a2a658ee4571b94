package com.company.xiaojiuwo.entity

/**
 * 分享内容
 */
data class ShareInfoEntity(
    val title: String,
    val desc: String,
    val imageUrl: String,
    val linkUrl: String
)
