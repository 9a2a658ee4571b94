/*
 * Lists filter labels in the filter drawer; the label whose layout position equals currentPosition
 * gets the highlighted background, and every other label gets the grey one.
 */
package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.ProductFilterEntity

/**
 * 筛选抽屉里的商品标签，currentPosition 为选中的标签，-1 为未选
 */
class ProductFilterAdapter :
    BaseQuickAdapter<ProductFilterEntity.Data.CommodityLabel, BaseViewHolder>(R.layout.item_product_filter) {
    /**
     * -1 matches no row, so nothing is highlighted until a caller sets an index and refreshes.
     */
    var currentPosition = -1

    override fun convert(helper: BaseViewHolder, item: ProductFilterEntity.Data.CommodityLabel) {
        helper.setText(R.id.tv_label, item.label)
            .setBackgroundRes(R.id.tv_label,
                if (helper.layoutPosition == currentPosition) R.drawable.shape_ff7373_ else R.drawable.shape_bbbbbb_)
    }
}
