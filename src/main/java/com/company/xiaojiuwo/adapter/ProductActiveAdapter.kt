/*
 * Binds activity strings into rows, showing the first part of the split in brackets as the tag and
 * the second part as the name.
 */
package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R

class ProductActiveAdapter :
    BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_product_detail_active) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        // item holds the tag and the name joined by "!@#"
        val strings = item?.split("!@#")
        helper?.setText(R.id.tv_active_tag,"[${strings?.get(0)}]")
        // Every item needs at least one separator, because get(1) requires a second part to exist.
        helper?.setText(R.id.tv_active_name,strings?.get(1))
    }
}
