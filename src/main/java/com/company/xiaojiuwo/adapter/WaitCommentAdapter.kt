/*
 * Binds each product waiting for a review: its image from the image base URL plus its relative
 * photo path, its name and its spec. The review button is only registered for child clicks, and
 * the page handles the tap in its child-click listener.
 */
package com.company.xiaojiuwo.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.AppConfig
import com.company.xiaojiuwo.entity.WaitCommentEntity

/**
 * 待评价商品，点“去评价”交给页面的 child click
 */
class WaitCommentAdapter : BaseQuickAdapter<WaitCommentEntity.Data.Comm, BaseViewHolder>(R.layout.item_wait_comment) {
    override fun convert(helper: BaseViewHolder, item: WaitCommentEntity.Data.Comm) {
        Glide.with(mContext).load(AppConfig.imageBaseUrl + item.commodityPhoto).into(helper.getView<ImageView>(R.id.iv_goods))
        helper.setText(R.id.tv_name, item.commodityName)
            .setText(R.id.tv_spec, item.spec)
        helper.addOnClickListener(R.id.tv_add_comment)
    }
}
