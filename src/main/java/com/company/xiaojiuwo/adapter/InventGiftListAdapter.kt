/*
 * Fills one row of the invited-users ranking. The rank number comes from the row's adapter
 * position, and the name, model text and invite count come from the entry.
 */
package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.InvitedUsersRankingListEntity

class InventGiftListAdapter : BaseQuickAdapter<InvitedUsersRankingListEntity.Data.Users, BaseViewHolder>(R.layout.item_invent_list) {

    override fun convert(helper: BaseViewHolder?, item: InvitedUsersRankingListEntity.Data.Users?) {
        // adapterPosition is zero-based, so the first row shows "1" and the tenth shows "10".
        helper?.setText(R.id.tv_id, (helper.adapterPosition + 1).toString())
        helper?.setText(R.id.tv_name, item?.wxName)
        helper?.setText(R.id.tv_tel, item?.model)
        // The count is followed by the 人 suffix, so 3 becomes "3人".
        helper?.setText(R.id.tv_num, "${item?.countNum}人")

    }
}
