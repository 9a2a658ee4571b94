package com.company.xiaojiuwo.ui.cutprice

/**
 * 砍价活动商品列表分页，page 从 0 开始
 */
data class CutActiveBean(
    var page: Int,
    var page_size: Int
)
