/*
 * Shows each product tag string in a small horizontal item; a null tag leaves the text empty.
 */
package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R

/**
 * 商品标签（横向小标签）
 */
class HomeTagAdapter : BaseQuickAdapter<String?, BaseViewHolder>(R.layout.item_home_tag) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.setText(R.id.tv_tag, item)
    }
}
