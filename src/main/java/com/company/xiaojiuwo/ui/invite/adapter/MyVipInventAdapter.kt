/*
 * Binds each VIP invite user to a row of the same item_invent layout that MyInventAdapter uses, so
 * both lists look alike and only the source field names differ.
 */
package com.company.xiaojiuwo.ui.invite.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.invite.entity.response.MyVipInventEntity

class MyVipInventAdapter : BaseQuickAdapter<MyVipInventEntity.Data.User, BaseViewHolder>(R.layout.item_invent) {
    override fun convert(helper: BaseViewHolder?, item: MyVipInventEntity.Data.User?) {
        // Glide loads avatar into acivHead, and nickname, date and mobile then fill the three text
        // views.
        Glide.with(mContext).load(item?.avatar).into(helper?.getView<ImageView>(R.id.acivHead) as ImageView)
        helper?.setText(R.id.atvName,item?.nickname)
        helper?.setText(R.id.atvTime,item?.date)
        helper?.setText(R.id.atvPhone,item?.mobile)
    }
}
