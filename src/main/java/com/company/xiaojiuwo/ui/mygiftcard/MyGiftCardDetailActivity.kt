/*
 * Shows one gift card's details and lets the user either reveal its pickup code or send the card
 * to a WeChat friend. init reads the "id" extra and loads the details. A successful response fills
 * orderId and state, and the click handlers depend on both. State "1", "2" or "3" picks which of
 * three layout groups is visible. State "2" opens the code screen directly; any other state first
 * asks for confirmation and calls createCode. Sharing saves the blessing on the server before it
 * builds the WeChat request.
 */
package com.company.xiaojiuwo.ui.mygiftcard

import android.content.Intent
import android.graphics.Bitmap
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.MyGiftDetailAdapter
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.dialog.CommonDialog
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.utils.WeChartUtil
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import kotlinx.android.synthetic.main.activity_my_gift_detail.*

class MyGiftCardDetailActivity : BaseActivity() {

    val viewModel by lazy {
        MyGiftCardViewModel()
    }

    val adapter by lazy {
        MyGiftDetailAdapter()
    }

    var giftId = ""
    var orderId = ""
    // Stays empty until getGiftCardDetail succeeds, so until then the code button shows the
    // confirmation dialog and does not open the code screen.
    var state = ""

    override fun setContentView(): Int {
        return R.layout.activity_my_gift_detail
    }

    override fun init() {
        // A default three-column grid is used until the detail arrives and the span is chosen by
        // item count.
        rc_gift_card.layoutManager = GridLayoutManager(this, 3)
        rc_gift_card.adapter = adapter
        giftId = intent.getStringExtra("id")
        // Shows the sender name passed by the caller at once; a successful load replaces it with
        // the server value.
        tv_trans_info.text = intent.getStringExtra("sendCardName")
        getGiftCardDetail(giftId)
    }

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener { finish() }
        tv_check_code.setOnClickListener {
            if (state == "2") {
                startActivity(Intent(this, MyGiftCardCodeActivity::class.java).putExtra("orderId", orderId))
            } else {
                // The dialog warns that after viewing the code the card can no longer be shared or
                // gifted; confirming runs createCode.
                CommonDialog.start(this, "提示", "查看提取码后将不可分享、转赠,只能自己使用,确定查看取货码吗?",
                    "确定", "取消",
                    View.OnClickListener {
                        createCode(giftId)
                    })
            }
        }
        // A second trigger that runs the same state check as tv_check_code.
        tv_check_num_2.setOnClickListener {
            tv_check_code.performClick()
        }
        tv_to_friend.setOnClickListener {
            createBlessing()
        }
    }

    private fun getGiftCardDetail(giftId: String) {
        getDialog().show()
        // The loading dialog is dismissed whatever the response code, so a failed load leaves the
        // default layout and empty fields.
        viewModel.giftCardDetail(MyGiftCardDetailBean(giftId)).observe(this, Observer {
            if (it?.code == "0000") {
                orderId = it?.data?.data?.orderId!!
                tv_trans_info.text = it?.data?.data?.sendCardName
                state = it?.data?.data?.state!!
                // Any other state value leaves all three groups' visibility unchanged.
                if (state == "1") {
                    co_state_1.visibility = View.VISIBLE
                    co_state_2.visibility = View.GONE
                    co_state_3.visibility = View.GONE
                } else if (state == "2") {
                    co_state_2.visibility = View.VISIBLE
                    co_state_1.visibility = View.GONE
                    co_state_3.visibility = View.GONE
                } else if (state == "3") {
                    co_state_3.visibility = View.VISIBLE
                    co_state_2.visibility = View.GONE
                    co_state_1.visibility = View.GONE
                }
                // With one or two items the span equals the count, so they fill the row. For
                // example, 2 items give 2 columns; an empty list keeps 3 (a span of 0 throws).
                if (it?.data?.data?.orderList?.orderDetail!!.size in 1..2) {
                    rc_gift_card.layoutManager = GridLayoutManager(this, it?.data?.data?.orderList?.orderDetail!!.size)
                } else {
                    rc_gift_card.layoutManager = GridLayoutManager(this, 3)
                }
                adapter.setNewData(it?.data?.data?.orderList?.orderDetail)
            }
            getDialog().dismiss()
        })
    }

    fun createCode(giftId: String) {
        getDialog().show()
        viewModel.isCreateCode(MyGiftCardCheckCodeBean(giftId)).observe(this, Observer {
            // The dialog is dismissed before the result is checked, and any server message is
            // shown whether or not the call succeeded.
            getDialog().dismiss()
            it?.msg?.let { msg ->
                ToastUtils.showShort(msg)
            }
            if (it?.code == "0000") {
                startActivity(Intent(this, MyGiftCardCodeActivity::class.java).putExtra("orderId", orderId))
                // Closes the detail screen, so going back from the code screen skips it.
                finish()
            }
        })

    }

    private fun createBlessing() {
        // The blessing is saved first; the WeChat message is built only after a "0000" reply, and
        // it carries the same text.
        viewModel.createBlessing(MyGiftCardBlessingBean(giftId, et_blessing.text.toString())).observe(this, Observer {
            it?.msg?.let { msg ->
                ToastUtils.showShort(msg)
            }
            if (it?.code == "0000") {
                val miniProgramObj = WXMiniProgramObject()
                miniProgramObj.webpageUrl = "http://www.qq.com"
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
                miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"     // 小程序原始id
                val userId = SPUtils.getInstance().getString("userId").toString()
                // The query carries the sharer's userId, this giftId and the blessing text to the
                // mini program page.
                miniProgramObj.path = "pages/index/index?father_id=$userId&gift_id=$giftId&blessing=${et_blessing.text.toString()}"            //小程序页面路径
                val msg = WXMediaMessage(miniProgramObj)
                msg.title = "您的好友已赠送您一张礼品卡请注意查收!"                    // 小程序消息title
                msg.description = ""               // 小程序消息desc
                // The thumbnail is taken from the rendered co_desc_share view and scaled to
                // 300x300 with filtering.
                co_desc_share.buildDrawingCache()
                val thumbBmp = Bitmap.createScaledBitmap(
                    co_desc_share.drawingCache,
                    300,
                    300,
                    true
                )
                msg.thumbData = WeChartUtil.bmpToByteArray(thumbBmp, true)  // 小程序消息封面图片

                val req = SendMessageToWX.Req()
                req.transaction = buildTransaction("miniProgram")
                req.message = msg
                // WXSceneSession sends the card to a chat conversation, not to a public feed.
                req.scene = SendMessageToWX.Req.WXSceneSession
                WeChatManager.getApi()?.sendReq(req)
                // The bitmap is recycled only after thumbData holds its bytes and the request has
                // been handed off.
                thumbBmp.recycle()
                finish()
            }
        })
    }

    // Appends the current millis to the type so each request gets its own transaction string; a
    // null type gives the bare millis.
    private fun buildTransaction(type: String?): String? {
        return if (type == null) System.currentTimeMillis()
            .toString() else type + System.currentTimeMillis()
    }
}
