/*
 * Shows each activity-description string in its own row, one line of text per list item.
 */
package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R

/**
 * 邀请有礼的活动说明，每条一行
 */
class InventGiftContentAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_invent_content) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.setText(R.id.tv_content, item)
    }
}
