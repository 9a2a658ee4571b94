/*
 * Shows a membership center where the user sees their member status, perks, promotions, a
 * birthday-coupon prompt and a paged product grid, and can buy or renew membership through WeChat
 * Pay. init reads the launch extras, wires three RecyclerViews and calls refresh(), which fires
 * five independent view-model requests. Each request's LiveData is observed against this activity
 * and written straight into views or adapters. The refresh and load-more listeners share page and
 * totalPage, and vipId must arrive before the pay buttons act. The payment result comes back later
 * as an EventBus MessageEvent, so registration in init pairs with unregistration in onDestroy.
 */
package com.company.xiaojiuwo.ui.vip.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.MessageEvent
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.WebViewPageManager
import com.company.xiaojiuwo.manager.wechat.WeChatPayManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.manager.CommonRequestManager
import com.company.xiaojiuwo.ui.coupon.MyCouponListActivity
import com.company.xiaojiuwo.ui.dialog.CommonDialog
import com.company.xiaojiuwo.ui.newpersongift.NewPerSonInfoBean
import com.company.xiaojiuwo.ui.newpersongift.NewPersonGifViewModel
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.company.xiaojiuwo.ui.vip.adapter.VipActivityAdaper
import com.company.xiaojiuwo.ui.vip.adapter.VipInterestAdaper
import com.company.xiaojiuwo.ui.vip.adapter.VipProductAdapter
import com.company.xiaojiuwo.ui.vip.entity.request.VipActivityBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipBirthdayCouponAcquireBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipBirthdayCouponCheckBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipInfoBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipPayBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipRightBean
import com.company.xiaojiuwo.ui.vip.entity.response.VipInfoEntity
import com.company.xiaojiuwo.ui.vip.entity.response.VipRightEntity
import com.company.xiaojiuwo.ui.vip.viewmodel.VipViewModel
import com.company.xiaojiuwo.utils.DataUtil
import com.company.xiaojiuwo.utils.ToastUtils

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_vip.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VipActivity : BaseActivity() {
    /**
     * Holds data.data.count from the latest product response and is compared against page to stop
     * load-more. It stays 0 until the first response arrives.
     */
    private var totalPage = 0
    /**
     * Type 1 means the launcher supplied shopId and inviteCode extras; any other value uses the
     * current shop and leaves inviteCode empty.
     */
    private var type = 0
    private val vipViewModel by lazy { VipViewModel() }
    private val newPersonGifViewModel by lazy { NewPersonGifViewModel() }
    private val vipInterestAdaper by lazy { VipInterestAdaper() }
    private val vipActivityAdaper by lazy { VipActivityAdaper() }
    private val vipProductAdapter by lazy { VipProductAdapter() }
    /**
     * Stays empty until getVipInfo succeeds; both pay buttons ignore taps while it is empty.
     */
    private var vipId = ""
    /**
     * The last product page requested, starting at 1.
     */
    private var page = 1
    private var inviteCode = ""
    private var shopId = ""

    override fun setContentView(): Int {
        return R.layout.activity_vip
    }

    override fun init() {
        tv_title.text = "会员中心"
        // Must happen before any payment starts, or onMessageEvent never receives the result.
        EventBus.getDefault().register(this)
        type = intent.getIntExtra("type", 0)
        if (type == 1) {
            shopId = intent.getStringExtra("shopId")
            inviteCode = intent.getStringExtra("inviteCode")
        } else {
            shopId = ShopInfoManager.shopId
        }
        // Perks use a three-column grid, promotions a vertical list and products a two-column
        // grid.
        rv_interest.layoutManager = GridLayoutManager(this, 3)
        rv_interest.adapter = vipInterestAdaper

        rv_activity.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_activity.adapter = vipActivityAdaper

        rc_product.layoutManager = GridLayoutManager(this, 2)
        rc_product.adapter = vipProductAdapter

        // Pull-to-refresh is off, so this view serves load-more; the first load is started
        // directly by refresh() below.
        refresh.setEnableRefresh(false)
        refresh()
    }

    override fun initStatusBar() {
        //状态栏设置
        StatusBarManager.setStatusBar(this, R.color.vip_theme)
    }

    override fun setListener() {
        super.setListener()

        iv_left.setOnClickListener { finish() }

        // Opening and renewing both go through vipPay, and the empty check blocks a purchase
        // before getVipInfo has supplied a vipId.
        tv_vip_open.setOnClickListener {
            if (TextUtils.isEmpty(vipId)) {
                return@setOnClickListener
            }
            vipPay(vipId, shopId, inviteCode)
        }

        tv_vip_continue.setOnClickListener {
            if (TextUtils.isEmpty(vipId)) {
                return@setOnClickListener
            }
            vipPay(vipId, shopId, inviteCode)
        }

        tv_vip_agreement.setOnClickListener { WebViewPageManager.startWebViewPage(this, "服务协议", "https://mall.vendor.example/h5/mine/agreement.html") }

        // Passes the whole perk list plus the tapped position so VipInterestActivity can start at
        // that perk; the cast requires the adapter's list to be an ArrayList.
        vipInterestAdaper.setOnItemClickListener { _, _, position ->
            startActivity(
                Intent(this, VipInterestActivity::class.java)
                    .putExtra("vipInterestList", vipInterestAdaper.data as ArrayList<VipRightEntity.Data>)
                    .putExtra("position", position)
            )
        }

        refresh.setOnRefreshListener {
            page = 1
            getVipProductList(page)
        }

        refresh.setOnLoadMoreListener {
            // Example: with totalPage 3 and page 2, the load fetches page 3 and page becomes 3;
            // the next load-more sees 3 <= 3 and ends with no more data.
            if (totalPage <= page) {
                refresh.finishLoadMoreWithNoMoreData()
                return@setOnLoadMoreListener
            }
            getVipProductList(++page)
        }

        // Hides the hint only until the next refresh, when vipBirthdayCouponCheck decides
        // visibility again.
        iv_vip_birthday_close.setOnClickListener { rl_vip_birthday_hint.visibility = View.GONE }

        tv_vip_birthday_get.setOnClickListener { vipBirthdayCouponAcquire() }

        vipActivityAdaper.setOnItemClickListener { _, _, position ->
            RouterManager.routerByConfig(this, vipActivityAdaper.data[position].androidUrl)
        }

        vipProductAdapter.setOnItemClickListener { _, _, position ->
            startActivity(
                Intent(this@VipActivity, ProductDetailActivity::class.java)
                    .putExtra("commodityId", vipProductAdapter.data[position].commodityId)
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The five requests run without ordering between them. Resetting page to 1 makes a later call,
     * such as after a coupon claim, reload the product grid from the start.
     */
    private fun refresh() {
        getVipInfo()
        vipBirthdayCouponCheck()
        getVipRightList()
        getVipActivityList()
        page = 1
        getVipProductList(page)
    }

    private fun getVipInfo() {
        // The same dialog is also dismissed by getVipProductList's observer, so whichever response
        // returns first hides it.
        dialog.show()
        vipViewModel.getVipInfo(VipInfoBean(vipType = "0")).observe(this, { result ->
            try {
                // ret == 1 marks success. The member status is saved globally before the UI
                // updates, and because dismiss sits after the catch the dialog closes even if the
                // handler throws.
                if (result != null && result.ret == 1) {
                    UserInfoManager.saveUserVipStatus(result.data.vipState)
                    setVipInfo(result.data)
                } else if (result != null && result.errmsg != null) {
                    ToastUtils.showShort(result.errmsg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            dialog.dismiss()
        })
    }

    private fun setVipInfo(data: VipInfoEntity.Data) {
        vipId = data.vipId
        // When vipState is "1" the screen switches to the opened styling with avatar, nickname and
        // expiry line; any other value shows the purchase pitch with the yearly price.
        if (data.vipState == "1") {
            StatusBarManager.setStatusBar(this, R.color.vip_opened_theme, false)
            rl_title_bar.background = ContextCompat.getDrawable(this, R.color.vip_opened_theme)
            iv_left.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.back_trans))
            tv_title.setTextColor(ContextCompat.getColor(this, R.color.white))

            Glide.with(this).load(data.userImage)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(iv_head_image)
            tv_nickname.text = data.userNickname
            tv_vip_date.text = "${data.vipName}  ${data.vipEndDate} 到期"

            rl_vip_top.visibility = View.GONE
            rl_vip_top_opened.visibility = View.VISIBLE
        } else {
            StatusBarManager.setStatusBar(this, R.color.vip_theme, true)
            rl_title_bar.background = ContextCompat.getDrawable(this, R.color.vip_theme)
            iv_left.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.back))
            tv_title.setTextColor(ContextCompat.getColor(this, R.color.color_333333))

            // The price is passed through DataUtil.formatDouble before being placed inside the
            // fixed text.
            tv_vip_price.text = "年卡仅${DataUtil.formatDouble(data.vipPrice)}元"
            rl_vip_top.visibility = View.VISIBLE
            rl_vip_top_opened.visibility = View.GONE
        }
    }

    private fun getVipRightList() {
        vipViewModel.getVipRightList(VipRightBean("0")).observe(this, { result ->
            try {
                if (result != null && result.ret == 1) {
                    vipInterestAdaper.setNewData(result.data)
                } else if (result != null && result.errmsg != null) {
                    ToastUtils.showShort(result.errmsg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    private fun getVipActivityList() {
        vipViewModel.getVipActivityList(VipActivityBean("0")).observe(this, { result ->
            try {
                if (result != null && result.ret == 1) {
                    vipActivityAdaper.setNewData(result.data)
                } else if (result != null && result.errmsg != null) {
                    ToastUtils.showShort(result.errmsg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    private fun vipBirthdayCouponCheck() {
        vipViewModel.vipBirthdayCouponCheck(VipBirthdayCouponCheckBean(UserInfoManager.userId, "0")).observe(this, { result ->
            try {
                if (result != null && result.ret == 1) {
                    // The response's birthdayCoupon flag alone decides whether the claim prompt
                    // shows.
                    rl_vip_birthday_hint.visibility = if (result.data.birthdayCoupon) View.VISIBLE else View.GONE
                } else if (result != null && result.errmsg != null) {
                    ToastUtils.showShort(result.errmsg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    private fun vipBirthdayCouponAcquire() {
        // finishLoading runs first in the observer, so the spinner clears on success, error or
        // exception alike.
        loading(false)
        vipViewModel.vipBirthdayCouponAcquire(VipBirthdayCouponAcquireBean(UserInfoManager.userId, "0")).observe(this, { result ->
            finishLoading()
            try {
                if (result != null && result.ret == 1) {
                    // Re-running every load lets the birthday check hide the prompt once the
                    // coupon is claimed, before the success dialog appears.
                    refresh()
                    showSuccessDialog()
                } else if (result != null && result.errmsg != null) {
                    ToastUtils.showShort(result.errmsg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    private fun showSuccessDialog() {
        // The confirm action opens the coupon list with selectPosition 1 and closes this screen;
        // the other button's behaviour is left to CommonDialog.
        CommonDialog.start(
            this,
            "领取成功", "可前往“优惠券”查看生日酒优惠券",
            "立即前往", "再看看", View.OnClickListener {
                startActivity(
                    Intent(this, MyCouponListActivity::class.java)
                        .putExtra("selectPosition", 1)
                )
                finish()
            }
        )
    }

    private fun getVipProductList(pageNum: Int) {
        // Products come from the new-person-gift view model, keyed by a fixed activity id, the
        // current shopId and the requested page number.
        newPersonGifViewModel.giftInfo(
            NewPerSonInfoBean(
                storeId = shopId,
                activityId = "d704718a740141a991fc3cca5d1935d7",
                pageNo = pageNum
            )
        ).observe(this, { data ->
            if (data != null && data.code == "0000") {
                // This source signals success with code "0000" rather than ret == 1. Page 1
                // replaces the list and hides the section when the list is null or empty; later
                // pages append.
                totalPage = data.data.count
                if (pageNum == 1) {
                    vipProductAdapter.setNewData(data.data.commodityList)
                    ll_product.visibility = if (data.data.commodityList != null && !data.data.commodityList.isEmpty()) View.VISIBLE else View.GONE
                } else {
                    vipProductAdapter.addData(data.data.commodityList)
                }
            }
            // Loading indicators and the dialog are closed for every result, including failures,
            // so the spinners never stay stuck.
            refresh.finishLoadMore()
            refresh.finishRefresh()
            dialog.dismiss()
        })
    }

    private fun vipPay(vipId: String, shopId: String, inviteCode: String) {
        loading(false)
        // inviteCode is sent as the refereeId. The returned payment data goes to WeChatPayManager
        // together with the constant 1.
        vipViewModel.vipPay(VipPayBean(vipId = vipId, storeId = shopId, refereeId = inviteCode)).observe(this, { result ->
            finishLoading()
            try {
                if (result != null && result.ret == 1) {
                    WeChatPayManager.startWeChatPay(result.data, 1)
                } else if (result != null && result.errmsg != null) {
                    ToastUtils.showShort(result.errmsg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * MAIN thread mode keeps the toasts and finish() on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        // Code 0 means payment succeeded: member info is refetched through CommonRequestManager
        // and the screen closes. Any other code shows a failure toast and leaves the screen open
        // so the user can retry.
        if (messageEvent.code == 0) {
            ToastUtils.showShort("支付成功")
            CommonRequestManager.getVipInfo(this)
            finish()
        } else {
            ToastUtils.showShort("支付失败")
        }
    }
}
