/*
 * Binds each promotion detail into a row that shows the activity type as text and its saving as a
 * negative yuan amount; for example, promotionPrice 5 gives "-￥5".
 */
package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.ShoppingCarListEntity

class PayDiscountsAdapter :
    BaseQuickAdapter<ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail, BaseViewHolder>(R.layout.item_pay_discounts) {
    override fun convert(
        helper: BaseViewHolder?,
        item: ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail
    ) {
       helper?.setText(R.id.tv_sale_name,item.saleActivityType.toString())
        helper?.setText(R.id.tv_money,"-￥"+item.promotionPrice)
    }
}
