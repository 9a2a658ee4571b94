/*
 * Loads each string item with Glide into the circular head view of one row. A null holder makes
 * the cast to CircleImageView throw.
 */
package com.company.xiaojiuwo.adapter

import android.view.View

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.views.CircleImageView

class InventGiftHasInventAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_has_invent_head) {

    override fun convert(helper: BaseViewHolder?, item: String?) {
        Glide.with(mContext).load(item).into(
            helper?.getView<View>(R.id.iv_head) as CircleImageView
        )
    }
}
