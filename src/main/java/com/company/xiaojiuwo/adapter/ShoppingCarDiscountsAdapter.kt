package com.company.xiaojiuwo.adapter

/**
 * 购物车优惠明细，与结算页优惠行相同（活动名 + 优惠金额）
 */
typealias ShoppingCarDiscountsAdapter = PayDiscountsAdapter
