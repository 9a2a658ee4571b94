/*
 * Binds one posted review per row. It shows the product photo from the fixed host prefix, a name,
 * the review text, a star rating parsed from a string, and a reply block with the reply author,
 * content and date.
 */
package com.company.xiaojiuwo.adapter

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.HasCommentEntity
import per.wsj.library.AndRatingBar

class HasCommentAdapter : BaseQuickAdapter<HasCommentEntity.Data.Evaluate, BaseViewHolder>(R.layout.item_has_comment) {
    override fun convert(helper: BaseViewHolder?, item: HasCommentEntity.Data.Evaluate?) {
        Glide.with(mContext).load("http://mall.shop.example/"+ item?.commodityPhoto).into(helper?.getView<View>(R.id.iv_goods) as ImageView)
        helper.setText(R.id.tv_name,item?.communityName)
        helper.setText(R.id.tv_content,item?.evaluationContent)
        val rbScore  = helper.getView<AndRatingBar>(R.id.rb_score)
        // A null or empty grade rates 0 and "4.5" rates 4.5. A non-numeric string makes toFloat
        // throw NumberFormatException.
        val score = if (item?.communityGrade == null || item?.communityGrade!!.isEmpty()){
            0f
        }else{
            item?.communityGrade!!.toFloat()
        }
        rbScore.setRating(score)
        helper.setText(R.id.tv_replay_name,item?.replyUserName)
        helper.setText(R.id.tv_replay_content,item?.replyContent)
        helper.setText(R.id.replay_date,item?.replyDate)
        val coContainer = helper.getView<ConstraintLayout>(R.id.co_replay_container)
        // the reply block is only shown when someone has replied
        if (item?.replyUserName == "" || item?.replyUserName == null){
            coContainer.visibility = View.GONE
        }else{
            coContainer.visibility = View.VISIBLE
        }
    }


}
