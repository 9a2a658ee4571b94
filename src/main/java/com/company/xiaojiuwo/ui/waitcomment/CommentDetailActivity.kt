/*
 * Loads one evaluation by the evaluateId extra and fills in the goods photo, three star ratings,
 * text, time and reply section. A null reply, a code other than "0000" or missing data stops after
 * toasting msg, if there is one.
 */
package com.company.xiaojiuwo.ui.waitcomment

import android.view.View

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.AppConfig
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_comment_detail.*

/**
 * 评价详情
 */
class CommentDetailActivity : BaseActivity() {

    private val viewModel by lazy { WaitCommentModel() }

    override fun setContentView(): Int = R.layout.activity_comment_detail

    override fun init() {
        dialog.show()
        viewModel.evaluationDetail(intent.getStringExtra("evaluateId")).observe(this, Observer {
            dialog.dismiss()
            val d = it?.data
            if (it?.code != "0000" || d == null) {
                it?.msg?.let { ToastUtils.showShort(it) }
                return@Observer
            }
            Glide.with(this).load(AppConfig.imageBaseUrl + d.commodityPhoto).into(iv_goods)
            tv_name.text = d.commodityName
            // Grades arrive as strings such as "4", which shows as 4.0 stars; a non-numeric grade
            // throws NumberFormatException.
            rb_goods.rating = d.communityGrade.toFloat()
            rb_merchant.rating = d.merchantGrade.toFloat()
            rb_logistics.rating = d.logisticsGrade.toFloat()
            tv_content.text = d.evaluationContent
            tv_time.text = d.createTime
            // 有回复时才显示回复
            ll_reply.visibility = if (d.replyUserName.isEmpty()) View.GONE else View.VISIBLE
            tv_replay_name.text = d.replyUserName
            tv_replay_content.text = d.replyContent
            replay_date.text = d.replyDate
        })
    }

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener {
            finish()
        }
    }
}
