/*
 * Shows an invitation-reward page: a notice with a tappable link to the newcomer gift page,
 * activity details and a ranking list loaded through InventGiftViewModel, and a button that shares
 * a WeChat mini-program card. init attaches three RecyclerViews to their adapters, shows the
 * dialog and observes two LiveData requests. Each request fills its views only when the response
 * code is "0000", and each dismisses the dialog whatever the result. The share click builds its
 * message from the stored userId and a snapshot of the scrolling content, then sends it through
 * WeChatManager.
 */
package com.company.xiaojiuwo.ui.inventgift

import android.content.Intent
import android.graphics.Bitmap
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.InventGiftContentAdapter
import com.company.xiaojiuwo.adapter.InventGiftHasInventAdapter
import com.company.xiaojiuwo.adapter.InventGiftListAdapter
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.newpersongift.NewPersonGiftActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.utils.WeChartUtil
import com.gyf.immersionbar.ImmersionBar
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import kotlinx.android.synthetic.main.activity_invent_gift.*

import java.text.SimpleDateFormat

class InventGiftActivity : BaseActivity() {

    /**
     * It is built directly on first use rather than through a ViewModelProvider, so a recreated
     * activity gets a new instance.
     */
    val viewModel by lazy { InventGiftViewModel() }
    /**
     * The three adapters are created on first access, which happens in init when each is attached
     * to its RecyclerView.
     */
    val contentAdapter by lazy { InventGiftContentAdapter() }
    val hasInventAdapter by lazy { InventGiftHasInventAdapter() }
    val inventListAdapter by lazy { InventGiftListAdapter() } //邀请排行榜

    override fun initStatusBar() {
        ImmersionBar.with(this)
                .reset()
                .statusBarColor(R.color.color_2AC3E2)              // 设置状态栏颜色
                .statusBarDarkFont(true)          // 设置状态栏字体颜色为黑色，只有当状态栏颜色是浅色系时使用
                .fitsSystemWindows(true)          // 解决状态栏和布局重叠问题，不是沉浸式布局的页面必须设置，否则状态栏会变为透明色
                .keyboardEnable(false)
                .navigationBarColor(R.color.color_2AC3E2)
                .init()
    }

    /**
     * Used in init to parse the activity endTime. If the text does not match this pattern, parse
     * throws and the header falls back to the active image.
     */
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    private fun initGiftDesc() {
        val spannableString = SpannableString("如果您未在示例商城下过单，您将无法享受此活动带来的优惠，但可以参加新人礼哟")
        val underlineSpan = UnderlineSpan()
        val foregroundColorSpan = ForegroundColorSpan(this.resources.getColor(R.color.color_FF1A1A))
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Passes fixed type and activityId extras, so every tap opens the same gift
                // activity.
                startActivity(
                        Intent(
                                this@InventGiftActivity,
                                NewPersonGiftActivity::class.java
                        )
                                .putExtra(
                                        "type",
                                        "1"
                                )
                                .putExtra(
                                        "activityId",
                                        "d8ca6247e0f34c6e910a9516805e45c6"
                                )
                )
            }

        }
        // All three spans cover length - 4 to length - 1, which is 新人礼, leaving the final 哟
        // unstyled. Changing the sentence shifts which characters this range hits.
        spannableString.setSpan(
                underlineSpan,
                spannableString.length - 4,
                spannableString.length - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
                clickableSpan,
                spannableString.length - 4,
                spannableString.length - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // INCLUSIVE_EXCLUSIVE lets the colour also cover text inserted at the span start, unlike
        // the other two spans. This matters only if the text is edited later.
        spannableString.setSpan(
                foregroundColorSpan,
                spannableString.length - 4,
                spannableString.length - 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tv_attention_desc.text = spannableString
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the link would not open.
        tv_attention_desc.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun init() {
        initGiftDesc()
        rc_invent_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rc_invent_list.adapter = inventListAdapter
        rc_has_invent.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rc_has_invent.adapter = hasInventAdapter
        rc_content.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rc_content.adapter = contentAdapter
        // The dialog is shown before each of the two requests and dismissed in each observer, on
        // success and failure alike.
        dialog.show()
        viewModel.inviteActivity(gson.toJson(InventGiftBean())).observe(this, Observer {
            // The response is null when the request fails, so the safe call sends null and any
            // code other than "0000" to the else branch, which only sets the default header image.
            if (it?.code == "0000") {
                contentAdapter.setNewData(it.data.avtivityContent)
                // With no ranking and userNum 3, the text reads 已邀请3人. Otherwise the rank is
                // appended after it.
                if (it.data.ranking.isNullOrEmpty()) tv_invent_count.text =
                        "已邀请${it.data.userNum}人"
                else tv_invent_count.text = "已邀请${it.data.userNum}人 当前排名第${it.data.ranking}名"
                tv_jieduan.text = "${it.data.stageNum}阶段-"
                tv_next_invent.text = "再邀请${it.data.userNumNext}人得${it.data.couponNum}元优惠券"
                hasInventAdapter.setNewData(it.data.userList)
                tv_user_coupon.text = "x${it.data.userHaveCoupon}元"
                tv_1_2.text = "${it.data.startTime}~${it.data.endTime}"
                try {
                    // An endTime still in the future keeps the active header, and a past one
                    // switches to the finished image. Unparseable text lands in the catch and
                    // keeps the active image.
                    val date = simpleDateFormat.parse(it.data.endTime)
                    if ((date.time > System.currentTimeMillis())) {
                        iv_invent_top.setImageResource(R.mipmap.invent_gift_iv)
                    } else iv_invent_top.setImageResource(R.mipmap.new_person_finish)
                } catch (e: Exception) {
                    iv_invent_top.setImageResource(R.mipmap.invent_gift_iv)
                }
            } else iv_invent_top.setImageResource(R.mipmap.invent_gift_iv)
            dialog.dismiss()
        })
        dialog.show()
        // On success the ranking list replaces the adapter's data. On failure the list keeps
        // whatever it already showed.
        viewModel.invitedUsersRankingList().observe(this, Observer {
            //邀请排行榜
            if (it?.code == "0000") inventListAdapter.setNewData(it.data.list)
            dialog.dismiss()
        })
    }

    override fun setContentView(): Int = R.layout.activity_invent_gift

    /**
     * Appends the current epoch milliseconds to type, so "miniProgram" gives miniProgram followed
     * by the millisecond count. A null type gives just the milliseconds.
     */
    private fun buildTransaction(type: String?): String =
            if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener { finish() }
        tv_share_invent.setOnClickListener {
            //分享小程序
            val miniProgramObj = WXMiniProgramObject()
            miniProgramObj.webpageUrl = "http://www.qq.com" // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"     // 小程序原始id
            // father_id is filled from the userId stored in SPUtils, so the shared link carries
            // the sharer's id.
            miniProgramObj.path = "pages/auth/btnAuth/btnAuth?father_id=${SPUtils.getInstance().getString("userId")}"            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
            val msg = WXMediaMessage(miniProgramObj)
            msg.title = "您的好友已送您299元优惠券,请即刻领取" // 小程序消息title
            msg.description = ""  // 小程序消息desc
            // The thumbnail is nest_scroll's drawing cache scaled to 300 by 300 with filtering, so
            // the cover shows the page as it is currently drawn.
            nest_scroll.buildDrawingCache()
            val thumbBmp = Bitmap.createScaledBitmap(nest_scroll.drawingCache, 300, 300, true)
            msg.thumbData = WeChartUtil.bmpToByteArray(thumbBmp, true)  // 小程序消息封面图片，小于128k
            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("miniProgram")
            req.message = msg
            req.scene = SendMessageToWX.Req.WXSceneSession
            // getApi may return null, in which case the safe call skips sending and the click has
            // no visible effect.
            WeChatManager.getApi()?.sendReq(req)
            // The bitmap is recycled only after its bytes have been copied into msg.thumbData, so
            // the request still holds usable image data.
            thumbBmp.recycle()
        }
    }
}
