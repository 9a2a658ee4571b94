/*
 * Binds the spec choices on a product detail page, highlighting the row whose position equals
 * currentPosition and drawing all other rows in the neutral style.
 */
package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.ProductDetailEntity

class ProductDetailGuiGeAdapter :
    BaseQuickAdapter<ProductDetailEntity.Data.Size, BaseViewHolder>(R.layout.item_product_detail_guige) {

    /**
     * Index of the highlighted spec. It defaults to 0, so the first row starts selected, and a new
     * value shows only on rows that are bound again afterwards.
     */
    var currentPosition = 0
    override fun convert(helper: BaseViewHolder?, item: ProductDetailEntity.Data.Size?) {
        helper?.setText(R.id.tv_guige, "1*" + item?.commoditySize)
        // adapterPosition counts any header rows of the adapter, so currentPosition must use that
        // same numbering.
        if (currentPosition == helper?.adapterPosition) {
            helper?.setTextColor(R.id.tv_guige, mContext.resources.getColor(R.color.textcolor_ff7373))
            helper.setBackgroundRes(R.id.tv_guige, R.drawable.shape_ff7373_)
        } else {
            helper?.setTextColor(
                R.id.tv_guige,
                mContext.resources.getColor(R.color.color_333333)
            )
            helper?.setBackgroundRes(R.id.tv_guige, R.drawable.shape_bbbbbb_)
        }
    }
}
