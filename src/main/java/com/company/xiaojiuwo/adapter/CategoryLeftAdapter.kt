/*
 * Lists second-level categories on the left of the category page and styles one row as selected:
 * blue text, a visible indicator and a white background, against grey text, a hidden indicator and
 * a transparent background.
 */
package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.SecondClassifyListEntity

/**
 * 分类页左侧二级分类，currentPosition 为选中行
 */
class CategoryLeftAdapter :
    BaseQuickAdapter<SecondClassifyListEntity.Data.SecondClassify, BaseViewHolder>(R.layout.item_category_left) {
    var currentPosition = 0

    override fun convert(helper: BaseViewHolder, item: SecondClassifyListEntity.Data.SecondClassify) {
        // layoutPosition counts any header views, so currentPosition must use the same numbering.
        val selected = helper.layoutPosition == currentPosition
        helper.setText(R.id.tv_name, item.secondClassifyName)
            .setTextColor(R.id.tv_name, mContext.resources.getColor(if (selected) R.color.color_0085f6 else R.color.color_333333))
            .setVisible(R.id.v_indicator, selected)
        helper.itemView.setBackgroundResource(if (selected) R.color.white else R.color.transparent)
    }
}
