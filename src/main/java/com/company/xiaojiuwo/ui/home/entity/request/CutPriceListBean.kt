package com.company.xiaojiuwo.ui.home.entity.request

/**
 * 特价砍价商品分页，page 从 0 开始
 */
data class CutPriceListBean(
    var page: Int,
    var page_size: Int
)
