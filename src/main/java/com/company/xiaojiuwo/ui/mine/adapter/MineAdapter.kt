/*
 * Binds each MineItemBean to an item_mine_menu row, setting its icon image and its name text.
 */
package com.company.xiaojiuwo.ui.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.mine.entity.request.MineItemBean

class MineAdapter:
        BaseQuickAdapter<MineItemBean, BaseViewHolder>(R.layout.item_mine_menu) {

    override fun convert(helper: BaseViewHolder?, item: MineItemBean?) {
        // A null item throws here whenever helper is non-null, because item!! is evaluated before
        // either setter runs.
        helper?.setImageResource(R.id.icon,item!!.icon)
        helper?.setText(R.id.showInfo,item!!.name)
    }
}
