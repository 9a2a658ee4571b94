/*
 * Fills each item_invent row from one invited user of a MyInventEntity response, putting the
 * avatar image, nickname, creation date and mobile into the row's views.
 */
package com.company.xiaojiuwo.ui.invite.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.invite.entity.response.MyInventEntity

class MyInventAdapter : BaseQuickAdapter<MyInventEntity.Data.User, BaseViewHolder>(R.layout.item_invent) {
    override fun convert(helper: BaseViewHolder?, item: MyInventEntity.Data.User?) {
        // Glide loads wxAvatarUrl into acivHead using mContext, the context held by
        // BaseQuickAdapter.
        Glide.with(mContext).load(item?.wxAvatarUrl).into(helper?.getView<ImageView>(R.id.acivHead) as ImageView)
        helper?.setText(R.id.atvName,item?.wxNickname)
        helper?.setText(R.id.atvTime,item?.createDate)
        helper?.setText(R.id.atvPhone,item?.mobile)
    }
}
