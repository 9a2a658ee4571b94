/*
 * Binds one gift order card. The card background and notice text are chosen from the order's state
 * string, and a nested horizontal list shows the order's line items through MyGiftSubAdapter. The
 * check-detail view is registered for child clicks.
 */
package com.company.xiaojiuwo.adapter

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.MyGiftEntity

class MyGiftAdapter : BaseQuickAdapter<MyGiftEntity.Data.Order, BaseViewHolder>(R.layout.item_my_gift) {

    override fun convert(helper: BaseViewHolder?, item: MyGiftEntity.Data.Order?) {
        val root = helper?.getView<ConstraintLayout>(R.id.root)

        when {
            // State "1": the notice names the giver from column1. When column1 is null or empty,
            // the notice is cleared.
            item?.state == "1" -> {
                root?.setBackgroundResource(R.drawable.gift_have_not_use)
                if ((item.column1?.isNotEmpty() == true) && item.column1.length > 0){
                    helper?.setText(R.id.tv_notice,"来自" + item.column1 + "的赠送")
                }else{
                    helper?.setText(R.id.tv_notice,"")
                }
            }
            // State "2" always shows the fixed pick-up message.
            item?.state == "2" -> {
                root?.setBackgroundResource(R.drawable.gift_have_wait_use)
                helper?.setText(R.id.tv_notice,"已查看取货码请到店取货")
            }
            else -> {
                // This branch covers every other state, including a null item. It shows the
                // receiver's name when present, otherwise the picked-up text 已提货.
                root?.setBackgroundResource(R.drawable.gift_have_has_use)
                if ((item?.receiveCardName?.isNotEmpty() == true) && item.receiveCardName.length > 0){
                    helper?.setText(R.id.tv_notice,"已转赠给" + item.receiveCardName)
                }else{
                    helper?.setText(R.id.tv_notice,"已提货")
                }
            }
        }

        // A new layout manager and sub-adapter are built on every bind. A recycled row is
        // therefore always repopulated with this order's details.
        val rcGiftDetail: RecyclerView? = helper?.getView(R.id.rc_gift_detail)
        rcGiftDetail?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        val giftAdapter = MyGiftSubAdapter()
        rcGiftDetail?.adapter = giftAdapter
        giftAdapter.setNewData(item?.orderDetail)

        helper?.addOnClickListener(R.id.tv_check_detail)

    }
}
