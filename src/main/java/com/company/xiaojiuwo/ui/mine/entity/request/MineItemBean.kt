package com.company.xiaojiuwo.ui.mine.entity.request

/**
 * 我的页面菜单项：icon 为 mipmap 资源
 */
data class MineItemBean(
    val icon: Int,
    val name: String
)
