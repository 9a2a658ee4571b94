/*
 * Lists help columns one per row, showing only the column name; a null item or name leaves the
 * text view empty.
 */
package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.HelpEntity

class HelpAdapter : BaseQuickAdapter<HelpEntity.Data.Column, BaseViewHolder>(R.layout.item_help) {
    override fun convert(helper: BaseViewHolder?, item: HelpEntity.Data.Column?) {
        helper?.setText(R.id.tv,item?.name)
    }
}
