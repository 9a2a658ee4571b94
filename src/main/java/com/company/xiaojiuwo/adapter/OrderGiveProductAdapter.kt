/*
 * Binds gift entries into rows, putting a gift marker before the title and "x" before the
 * quantity. Tapping a row opens the product detail screen for that gift. OrderListProductAdapter
 * creates one of these for each order line and fills it with that line's gifts.
 */
package com.company.xiaojiuwo.adapter

import android.content.Intent
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.OrderGiveEntity
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity

class OrderGiveProductAdapter : BaseQuickAdapter<OrderGiveEntity, BaseViewHolder>(R.layout.item_give_product) {
    override fun convert(helper: BaseViewHolder?, item: OrderGiveEntity) {
        helper?.setText(R.id.tv_sale_name, "[赠品]" + item.itemTitle)
        helper?.setText(R.id.tv_count,  "x" + item.quantity)

        // The listener captures this row's item and is replaced on every bind, so a recycled row
        // opens the current gift's SKU, passed as the "commodityId" extra.
        helper?.itemView?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                mContext.startActivity(
                    Intent(mContext, ProductDetailActivity::class.java)
                        .putExtra("commodityId",item.skuId)
                )

            }

        })
    }

}
