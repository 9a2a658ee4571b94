/*
 * Binds one product review: reviewer photo and phone, star rating, text and date, plus a reply
 * block. The reply fields are always filled, but their container is shown only when a reply user
 * name is present, so reviews without a reply collapse that area.
 */
package com.company.xiaojiuwo.adapter

import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.ProductEvaluationEntity

import per.wsj.library.AndRatingBar

class ProductEvaluationAdapter :
    BaseQuickAdapter<ProductEvaluationEntity.Data.Evaluate, BaseViewHolder>(R.layout.item_product_evaluation) {
    override fun convert(helper: BaseViewHolder?, item: ProductEvaluationEntity.Data.Evaluate?) {
        Glide.with(mContext).load(item?.userPhoto).into(helper?.getView<ImageView>(R.id.iv_head)!!)
        helper.setText(R.id.tv_phone, item?.userPhone)

        // communityGrade must be non-null and convertible to a float, and the rating bar shows
        // that value as it is.
        helper.getView<AndRatingBar>(R.id.estimate_rank).rating = item?.communityGrade!!.toFloat()
        helper.setText(R.id.tv_content, item.evaluationContent)
        helper.setText(R.id.tv_date, item.createTime)
        helper.setText(R.id.tv_replay_name, item.replyUserName)
        helper.setText(R.id.tv_replay_content, item.replyContent)
        helper.setText(R.id.replay_date, item.replyDate)
        val co_replay_container =
            helper.getView<ConstraintLayout>(R.id.co_replay_container)
        // Both a null name and an empty name hide the container. Because each branch sets the
        // visibility, recycled rows never keep the previous item's state.
        if (item.replyUserName != "" && item.replyUserName != null) {
            co_replay_container.visibility = View.VISIBLE
        } else {
            co_replay_container.visibility = View.GONE
        }

    }

}
