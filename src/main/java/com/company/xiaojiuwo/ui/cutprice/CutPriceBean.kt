package com.company.xiaojiuwo.ui.cutprice

/**
 * 我的砍价订单：state 1 已参加、2 待付款、3 待使用、4 已使用；pageNo 从 1 开始
 */
data class CutPriceBean(
    var userId: String = "",
    var state: Int = 1,
    var pageNo: Int = 1,
    var pageSize: Int = 10
)
