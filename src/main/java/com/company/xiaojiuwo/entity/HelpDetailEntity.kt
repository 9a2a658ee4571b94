package com.company.xiaojiuwo.entity

/**
 * 帮助中心文章详情（暂无页面读取其内容）
 */
data class HelpDetailEntity(
    val ret: Int,
    val errmsg: String?
)
