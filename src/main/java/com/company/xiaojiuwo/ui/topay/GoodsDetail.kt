package com.company.xiaojiuwo.ui.topay

/**
 * 交易中的一行商品：amount 为单价×数量
 */
data class GoodsDetail(
    var amount: String,
    var goods_id: String,
    var index: String,
    var name: String,
    var price: String,
    var quantity: String
)
