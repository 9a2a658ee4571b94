/*
 * Shows one goods item from intent extras and submits a review of it with three star ratings. On
 * open it checks whether the order is already reviewed and closes if so. Submitting rejects blank
 * text, then sends the review and closes on code "0000".
 */
package com.company.xiaojiuwo.ui.waitcomment

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.AppConfig
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_to_add_comment.*

/**
 * 发表评价：评价订单中的一件商品，返回后评价中心在 onResume 里重新加载
 */
class ToAddCommentActivity : BaseActivity() {

    private val viewModel by lazy { WaitCommentModel() }

    // Falls back to an empty string when the extra is missing, so neither request gets a null
    // orderId.
    private val orderId by lazy { intent.getStringExtra("orderId") ?: "" }

    override fun setContentView(): Int = R.layout.activity_to_add_comment

    override fun init() {
        tv_name.text = intent.getStringExtra("commodityName")
        tv_spec.text = intent.getStringExtra("spec")
        Glide.with(this).load(AppConfig.imageBaseUrl + intent.getStringExtra("commodityPhoto")).into(iv_goods)
        // 订单的商品都已评价时不再评价
        viewModel.isEvaluate(orderId).observe(this, Observer {
            // A null reply or any other code leaves the page open for writing.
            if (it?.code == "0000" && it.data?.isEvaluate == "1") {
                ToastUtils.showShort("该订单已评价")
                finish()
            }
        })
    }

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener {
            finish()
        }
        tv_submit.setOnClickListener {
            val content = et_content.text.toString().trim()
            if (content.isEmpty()) {
                ToastUtils.showShort("请输入评价内容")
                return@setOnClickListener
            }
            dialog.show()
            // Ratings are truncated to whole numbers, so 3.5 stars is sent as "3".
            viewModel.addCommentInfo(
                AddCommentBean(
                    orderId, intent.getStringExtra("commodityId"), intent.getStringExtra("commodityName"),
                    intent.getStringExtra("commodityPhoto"), content, rb_goods.rating.toInt().toString(),
                    rb_merchant.rating.toInt().toString(), rb_logistics.rating.toInt().toString()
                )
            ).observe(this, Observer {
                // The dialog is closed before the outcome is checked, so it goes away on null and
                // error replies too.
                dialog.dismiss()
                if (it?.code == "0000") {
                    ToastUtils.showShort("评价成功")
                    finish()
                } else {
                    it?.msg?.let { ToastUtils.showShort(it) }
                }
            })
        }
    }
}
