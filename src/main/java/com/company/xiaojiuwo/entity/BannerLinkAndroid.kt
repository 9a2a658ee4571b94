package com.company.xiaojiuwo.entity

/**
 * 路由配置 JSON：name 为目标页面，type 为子类型，id 为目标 id
 */
data class BannerLinkAndroid(
    val name: String,
    val type: String?,
    var id: String
)
