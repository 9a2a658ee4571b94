/*
 * Lists each coupon applied to an order with its text and a negative amount, so price 5 shows as
 * "-￥5".
 */
package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.OrderCouponEntity

class OrderDetailDiscountsAdapter :
    BaseQuickAdapter<OrderCouponEntity, BaseViewHolder>(R.layout.item_pay_discounts) {

    override fun convert(helper: BaseViewHolder?, item: OrderCouponEntity) {
        helper?.setText(R.id.tv_name,item.coupon.toString())
        helper?.setText(R.id.tv_money,"-￥"+item.price)
    }
}
