/*
 * Binds each label string into a row wrapped in square brackets, so "new" becomes "[new]"; both
 * checkout product adapters use it as a nested list.
 */
package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R

class PayTagAdapter :
    BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_pay_product_tag) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.tv_info, "[$item]")
    }
}
