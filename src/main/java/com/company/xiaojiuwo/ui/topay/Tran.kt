package com.company.xiaojiuwo.ui.topay

/**
 * 优惠券查询的交易信息，total 为应付商品总价
 */
data class Tran(
    var flow_no: String,
    var goods_detail: ArrayList<GoodsDetail>,
    var pos_no: String,
    var total: Double,
    var tran_id: String
)
