/*
 * Submits the trimmed feedback text for the current user and closes the page on code "0000". Blank
 * text is rejected before any request is made.
 */
package com.company.xiaojiuwo.ui.feedback

import androidx.lifecycle.Observer

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.mine.viewmodel.MineViewModel
import com.company.xiaojiuwo.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_feedback.*

/**
 * 意见反馈（需登录）
 */
class FeedbackActivity : BaseActivity() {

    private val viewModel by lazy { MineViewModel() }

    override fun setContentView(): Int = R.layout.activity_feedback

    override fun init() {}

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener {
            finish()
        }
        tv_submit.setOnClickListener {
            val content = et_content.text.toString().trim()
            if (content.isEmpty()) {
                ToastUtils.showShort("请输入您的意见或建议")
                return@setOnClickListener
            }
            dialog.show()
            viewModel.feedBack(FeedbackBean(content)).observe(this, Observer {
                // The dialog is dismissed before the result is checked, so the loading dialog also
                // closes on a null or failed reply.
                dialog.dismiss()
                if (it?.code == "0000") {
                    ToastUtils.showShort("提交成功，感谢您的反馈")
                    finish()
                } else {
                    // A null reply, or one with no msg, shows nothing and keeps the page open for
                    // another try.
                    it?.msg?.let { ToastUtils.showShort(it) }
                }
            })
        }
    }
}
