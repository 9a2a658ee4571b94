/*
 * Drives a profile screen with a user header, an asset row, a VIP strip, a birthday-coupon banner
 * and two four-column grids of shortcut entries. init binds each grid to its own adapter and fixed
 * item list, and setListener wires every click. refresh runs on each resume and each time the
 * fragment is shown again; it switches the header between logged-in and logged-out states and
 * starts the network loads. Each load observes a LiveData from one of two view models, tied to
 * this fragment's lifecycle. Wallet and shop results are kept in lateinit fields that the wallet
 * and recommend clicks read later, so those clicks do nothing until the matching load has
 * succeeded.
 */
package com.company.xiaojiuwo.ui.mine.ui

import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.H5Config
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.WebViewPageManager
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.common.entity.request.UserIdBean
import com.company.xiaojiuwo.ui.common.entity.request.UserIdStoreIdBean
import com.company.xiaojiuwo.ui.coupon.CouponListActivity
import com.company.xiaojiuwo.ui.coupon.MyCouponListActivity
import com.company.xiaojiuwo.ui.dialog.CommonDialog
import com.company.xiaojiuwo.ui.feedback.FeedbackActivity
import com.company.xiaojiuwo.ui.invite.ui.MyInventInfoActivity
import com.company.xiaojiuwo.ui.mine.adapter.MineAdapter
import com.company.xiaojiuwo.ui.mine.entity.request.FindUserShopBean
import com.company.xiaojiuwo.ui.mine.entity.request.MineItemBean
import com.company.xiaojiuwo.ui.mine.entity.response.FindUserShopEntity
import com.company.xiaojiuwo.ui.mine.entity.response.WalletInfoEntity
import com.company.xiaojiuwo.ui.mine.viewmodel.MineViewModel
import com.company.xiaojiuwo.ui.mycollect.MyCollectListActivity
import com.company.xiaojiuwo.ui.mygiftcard.MyGiftCardListActivity
import com.company.xiaojiuwo.ui.setting.ui.SettingActivity
import com.company.xiaojiuwo.ui.userinfo.ui.UserInfoEditActivity
import com.company.xiaojiuwo.ui.vip.entity.request.VipBirthdayCouponAcquireBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipBirthdayCouponCheckBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipInfoBean
import com.company.xiaojiuwo.ui.vip.ui.VipActivity
import com.company.xiaojiuwo.ui.vip.viewmodel.VipViewModel
import com.company.xiaojiuwo.ui.waitcomment.WaitCommentActivity
import com.company.xiaojiuwo.utils.SystemUtil
import com.company.xiaojiuwo.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_mine.*

class MineFragment : BaseFragment() {

    // Both view models are built by direct construction on first use, so each fragment instance
    // gets its own pair.
    private val viewModel: MineViewModel by lazy { MineViewModel() }
    private val vipViewModel: VipViewModel by lazy { VipViewModel() }
    // Two separate adapter instances let the top and bottom grids hold their own data and click
    // listeners.
    private val topAdapter: MineAdapter by lazy { MineAdapter() }
    private val bottomAdapter: MineAdapter by lazy { MineAdapter() }
    // Assigned only by loadWalletInfo when a response has ret == 1. startWallet checks
    // isInitialized before reading it, and walletOpen writes into it only after that check has
    // passed.
    private lateinit var walletInfo: WalletInfoEntity
    // Assigned only by findUserShop when the response code is "0000"; startRecommend checks
    // isInitialized before reading it.
    private lateinit var findUserShopInfo: FindUserShopEntity

    // Item order is the contract with the top click listener: index 0 opens CouponListActivity, 1
    // opens WaitCommentActivity, 2 opens MyGiftCardListActivity, 3 opens MyInventInfoActivity and
    // 4 calls startRecommend. Reordering this list without reordering that when block sends clicks
    // to the wrong page.
    private val topData = arrayListOf(
        MineItemBean(R.mipmap.mine_cupons, "领券中心"),
        MineItemBean(R.mipmap.icon_mine_comment, "评价中心"),
        MineItemBean(R.mipmap.mine_gift, "礼品卡"),
        MineItemBean(R.mipmap.mine_add, "邀请码"),
        MineItemBean(R.mipmap.icon_mine_recommend, "推荐专家")
    )

    // Item order is the contract with the bottom click listener, indexes 0 to 5; only index 5, the
    // feedback page, requires login.
    private val bottomData = arrayListOf(
        MineItemBean(R.mipmap.mine_setting, "设置"),
        MineItemBean(R.mipmap.mine_call, "联系客服"),
        MineItemBean(R.mipmap.mine_cooperation, "合作加盟"),
        MineItemBean(R.mipmap.mine_help, "帮助"),
        MineItemBean(R.mipmap.mine_send, "配送时间"),
        MineItemBean(R.mipmap.mine_feed_back, "意见反馈")
    )

    override fun initStatusBar() {
        StatusBarManager.setStatusBar(requireActivity(), R.color.mine_top_theme, false)
    }

    override fun init() {
        // With 4 spans, the five top items lay out as a row of 4 plus a row of 1, and the six
        // bottom items as 4 plus 2.
        rc_mine.layoutManager = GridLayoutManager(context, 4)
        rc_mine.adapter = topAdapter
        topAdapter.setNewData(topData)

        rc_more.layoutManager = GridLayoutManager(context, 4)
        rc_more.adapter = bottomAdapter
        bottomAdapter.setNewData(bottomData)
    }

    // Re-runs refresh on every return to this screen, so login, profile edits and asset changes
    // made on other pages show up here.
    override fun onResume() {
        super.onResume()
        refresh()
    }

    // Showing or hiding a fragment does not move it through onResume, so becoming visible again
    // must trigger its own refresh.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refresh()
        }
    }

    // Reads login state and profile fields from UserInfoManager each time. Every call starts fresh
    // requests and adds new observers, so rapid resumes can issue duplicate loads.
    fun refresh() {
        if (UserInfoManager.isLogin()) {
            Glide.with(this)
                .load(UserInfoManager.getUserAvatarUrl())
                .error(R.mipmap.app_icon)
                .into(iv_user_head)
            tv_phone.text = UserInfoManager.getPhone()
            user_name.text = UserInfoManager.getNickname()
            tv_no_login.visibility = View.GONE
            user_name.visibility = View.VISIBLE
            tv_phone.visibility = View.VISIBLE
            ll_asset_info.visibility = View.VISIBLE
            // These five loads run concurrently and can complete in any order. The VIP tip is not
            // requested here; getVipInfo requests it once the VIP state is known.
            loadWalletInfo()
            findUserShop()
            getVipInfo()
            vipBirthdayCouponCheck()
            getUserAssetInfo()
        } else {
            Glide.with(this).load(R.mipmap.app_icon).into(iv_user_head)
            tv_no_login.visibility = View.VISIBLE
            user_name.visibility = View.GONE
            tv_phone.visibility = View.GONE
            // The VIP label is hidden here, and getVipInfo shows it again only after a successful
            // load.
            iv_vip_label.visibility = View.GONE
            ll_asset_info.visibility = View.GONE
            // "0" takes the non-VIP branch in getVipTipInfo, because only "1" selects the VIP tip.
            getVipTipInfo("0")
        }
    }

    // Most handlers share one guard: when not logged in, they open the login page and return from
    // the lambda without navigating.
    override fun setListener() {
        super.setListener()
        tv_no_login.setOnClickListener {
            UserInfoManager.startLoginPage()
        }

        iv_user_head.setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            startActivity(Intent(activity, UserInfoEditActivity::class.java))
        }

        ll_member_card.setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            WebViewPageManager.startWebViewPage(activity, "会员卡", H5Config.getMemberCardH5Url(UserInfoManager.getUserId()))
        }

        ll_vip.setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            startActivity(Intent(activity, VipActivity::class.java))
        }

        iv_vip_label.setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            startActivity(Intent(activity, VipActivity::class.java))
        }

        // Hides the banner only until the next refresh, when vipBirthdayCouponCheck sets its
        // visibility again from the server result.
        iv_vip_birthday_close.setOnClickListener {
            rl_vip_birthday_hint.visibility = View.GONE
        }

        tv_vip_birthday_get.setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            vipBirthdayCouponAcquire()
        }

        tv_user_policy.setOnClickListener {
            WebViewPageManager.startWebViewPage(activity, "隐私权政策", "https://mall.shop.example/h5/mine/policy.html")
        }

        tv_user_agreement.setOnClickListener {
            WebViewPageManager.startWebViewPage(activity, "用户协议", "https://mall.shop.example/h5/mine/agreement.html")
        }

        // Even when logged in, startWallet silently does nothing if the wallet info has not loaded
        // yet.
        ll_wallet.setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            startWallet()
        }

        ll_coupon.setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            // Passes selectPosition = 1, the same extra the success dialog sends to this activity.
            startActivity(Intent(activity, MyCouponListActivity::class.java).putExtra("selectPosition", 1))
        }

        ll_integral_store.setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            WebViewPageManager.startWebViewPage(
                activity,
                "积分商城",
                H5Config.getIntegralMallH5Url(
                    ShopInfoManager.getShopId(),
                    UserInfoManager.getUserId(),
                    UserInfoManager.getUserAvatarUrl(),
                    UserInfoManager.getNickname()
                )
            )
        }

        ll_collect.setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            startActivity(Intent(activity, MyCollectListActivity::class.java))
        }

        // Positions outside 0 to 4 match no branch and do nothing.
        topAdapter.setOnItemClickListener { adapter, view, position ->
            when (position) {
                0 -> {
                    if (!UserInfoManager.isLogin()) {
                        UserInfoManager.startLoginPage()
                        return@setOnItemClickListener
                    }
                    startActivity(Intent(activity, CouponListActivity::class.java))
                }
                1 -> {
                    if (!UserInfoManager.isLogin()) {
                        UserInfoManager.startLoginPage()
                        return@setOnItemClickListener
                    }
                    startActivity(Intent(activity, WaitCommentActivity::class.java))
                }
                2 -> {
                    if (!UserInfoManager.isLogin()) {
                        UserInfoManager.startLoginPage()
                        return@setOnItemClickListener
                    }
                    startActivity(Intent(activity, MyGiftCardListActivity::class.java))
                }
                3 -> {
                    if (!UserInfoManager.isLogin()) {
                        UserInfoManager.startLoginPage()
                        return@setOnItemClickListener
                    }
                    startActivity(Intent(activity, MyInventInfoActivity::class.java))
                }
                4 -> {
                    if (!UserInfoManager.isLogin()) {
                        UserInfoManager.startLoginPage()
                        return@setOnItemClickListener
                    }
                    startRecommend()
                }
            }
        }

        // Unlike the top grid, entries 0 to 4 open without a login check; only position 5 is
        // guarded.
        bottomAdapter.setOnItemClickListener { adapter, view, position ->
            when (position) {
                0 -> {
                    startActivity(Intent(activity, SettingActivity::class.java))
                }
                1 -> {
                    showContactServiceDialog()
                }
                2 -> {
                    WebViewPageManager.startWebViewPage(activity, "合作加盟", "https://mall.shop.example/h5/mine/join-us.html?v=1.1")
                }
                3 -> {
                    WebViewPageManager.startWebViewPage(activity, "帮助", "https://m.shop.example/#/help")
                }
                4 -> {
                    WebViewPageManager.startWebViewPage(activity, "配送时间", "https://m.shop.example/#/help/ca906c98682946b08d8dc3258ed73655")
                }
                5 -> {
                    if (!UserInfoManager.isLogin()) {
                        UserInfoManager.startLoginPage()
                        return@setOnItemClickListener
                    }
                    startActivity(Intent(activity, FeedbackActivity::class.java))
                }
            }
        }
    }

    // Only the confirm button gets a listener, which opens the dialer with the service number; no
    // action is passed for the cancel button.
    private fun showContactServiceDialog() {
        CommonDialog.start(
            requireActivity(),
            "联系客服",
            "拨打客服电话4000000000,\n将为您提供全方位的购买咨询,\n1对1的贴心服务",
            "拨打",
            "取消",
            View.OnClickListener {
                SystemUtil.callPhonePage(activity, "4000000000")
            })
    }

    // A failed or null response leaves any earlier value in place. If no response has ever
    // succeeded, the field stays uninitialized and wallet clicks are ignored.
    private fun loadWalletInfo() {
        viewModel.walletInfo(UserIdBean()).observe(this, Observer {
            if (it != null && it.ret == 1) {
                walletInfo = it
            }
        })
    }

    // Chooses a page from two flags. With state 1 and passwordState 1 it opens the wallet page.
    // With state 1 and any other passwordState it opens the set-password page. With any other
    // state it calls walletOpen. For example, state 0 leads to walletOpen, and on success that
    // call opens the set-password page.
    private fun startWallet() {
        // wallet info has not been loaded yet
        if (!::walletInfo.isInitialized) {
            return
        }
        if (walletInfo.data.state == 1) {
            if (walletInfo.data.passwordState == 1) {
                WebViewPageManager.startWebViewPage(
                    activity,
                    "钱包",
                    H5Config.getWalletH5Url(UserInfoManager.getUserId(), UserInfoManager.getPhone())
                )
            } else {
                WebViewPageManager.startWebViewPage(
                    activity,
                    "设置支付密码",
                    H5Config.getSetPayPasswordH5Url(UserInfoManager.getUserId(), UserInfoManager.getPhone())
                )
            }
        } else {
            walletOpen()
        }
    }

    private fun walletOpen() {
        viewModel.walletOpen(UserIdBean()).observe(this, Observer {
            if (it != null && it.ret == 1) {
                // Patches the cached state, so the next click skips walletOpen. passwordState is
                // left unchanged, so that click lands on the set-password page until a refresh
                // reloads the wallet info.
                walletInfo.data.state = 1
                ToastUtils.showShort("钱包开通成功")
                WebViewPageManager.startWebViewPage(
                    activity,
                    "设置支付密码",
                    H5Config.getSetPayPasswordH5Url(UserInfoManager.getUserId(), UserInfoManager.getPhone())
                )
            } else {
                // A null response shows no message, so a failed open can end silently.
                it?.errmsg?.let {
                    ToastUtils.showShort(it)
                }
            }
        })
    }

    // This response type signals success with code "0000" rather than the ret == 1 check the other
    // loads use.
    private fun findUserShop() {
        viewModel.findUserShop(FindUserShopBean()).observe(this, Observer {
            if (it?.code == "0000") {
                findUserShopInfo = it
            }
        })
    }

    // Routes by isAudit and isValid. For isAudit "1" or "3", isValid "1" opens the audit-result
    // page, passing isAudit and failedCause, and isValid "2" shows the blacklist toast. For
    // isAudit "2", isValid "1" opens the user's store page and isValid "2" shows the same toast.
    // For "4" the register page opens whatever isValid is. Any other combination does nothing; for
    // example, isAudit "2" with isValid "0" opens no page and shows no message.
    private fun startRecommend() {
        // shop info has not been loaded yet
        if (!::findUserShopInfo.isInitialized) {
            return
        }
        val isAudit = findUserShopInfo.data.resultShopUser.isAudit
        if (isAudit == "1" || isAudit == "3") {
            if (findUserShopInfo.data.resultShopUser.isValid == "1") {
                WebViewPageManager.startWebViewPage(
                    activity,
                    "审核结果",
                    H5Config.getCheckStatusH5Url(
                        ShopInfoManager.getShopId(),
                        UserInfoManager.getUserId(),
                        UserInfoManager.getNickname(),
                        findUserShopInfo.data.resultShopUser.isAudit,
                        findUserShopInfo.data.resultShopUser.failedCause
                    )
                )
            } else if (findUserShopInfo.data.resultShopUser.isValid == "2") {
                ToastUtils.showShort("您的账号在黑名单中")
            }
        } else if (isAudit == "2") {
            if (findUserShopInfo.data.resultShopUser.isValid == "1") {
                WebViewPageManager.startWebViewPage(
                    activity,
                    "我的小店",
                    H5Config.getUserStoreH5Url(
                        ShopInfoManager.getShopId(),
                        UserInfoManager.getUserId(),
                        UserInfoManager.getNickname(),
                        ""
                    )
                )
            } else if (findUserShopInfo.data.resultShopUser.isValid == "2") {
                ToastUtils.showShort("您的账号在黑名单中")
            }
        } else if (isAudit == "4") {
            //提交申请开通
            WebViewPageManager.startWebViewPage(
                activity,
                "申请开通",
                H5Config.getRegisterH5Url(
                    ShopInfoManager.getShopId(),
                    UserInfoManager.getUserId(),
                    UserInfoManager.getNickname(),
                    UserInfoManager.getPhone()
                )
            )
        }
    }

    // The try/catch keeps a late response from crashing the app. For example, requireActivity
    // throws IllegalStateException if the fragment has already been detached when the result
    // arrives.
    private fun getVipInfo() {
        vipViewModel.getVipInfo(VipInfoBean(UserInfoManager.getUserId(), "0")).observe(this, Observer {
            try {
                if (it != null && it.ret == 1) {
                    // Caches the VIP state in UserInfoManager before updating the UI, so other
                    // screens can read it.
                    UserInfoManager.saveUserVipStatus(it.data.vipState)
                    val drawable = if (it.data.vipState == "1") {
                        //开通会员
                        ContextCompat.getDrawable(requireActivity(), R.mipmap.icon_mine_vip_opened)
                    } else {
                        //未开通会员
                        ContextCompat.getDrawable(requireActivity(), R.mipmap.icon_mine_vip_no_open)
                    }
                    iv_vip_label.setImageDrawable(drawable)
                    iv_vip_label.visibility = View.VISIBLE
                    // Chains the tip request with the real state, so logged-in users see the tip
                    // that matches their VIP status.
                    getVipTipInfo(it.data.vipState)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    private fun vipBirthdayCouponCheck() {
        vipViewModel.vipBirthdayCouponCheck(VipBirthdayCouponCheckBean(UserInfoManager.getUserId(), "0")).observe(this, Observer {
            try {
                if (it != null && it.ret == 1) {
                    // The banner is visible exactly when the server reports birthdayCoupon as
                    // true, which overrides any earlier close click.
                    rl_vip_birthday_hint.visibility = if (it.data.birthdayCoupon) View.VISIBLE else View.GONE
                } else {
                    it?.errmsg?.let { msg ->
                        ToastUtils.showShort(msg)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    private fun getUserAssetInfo() {
        viewModel.getUserAssetInfo(UserIdStoreIdBean()).observe(this, Observer {
            try {
                if (it != null && it.ret == 1) {
                    // Balance and credit are shown with two decimals, so a balance of 12.5
                    // displays as 12.50 after the currency sign. Coupon and favorite counts are
                    // shown as-is.
                    tv_money_amount.text = "￥${String.format("%.2f", it.data.balance)}"
                    tv_coupon_count.text = "${it.data.coupon}"
                    tv_integral_amount.text = String.format("%.2f", it.data.credit)
                    tv_collect_count.text = "${it.data.favorite}"
                } else {
                    it?.errmsg?.let { msg ->
                        ToastUtils.showShort(msg)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    // The loading indicator is cleared on the first emission, whether the request succeeded or
    // failed.
    private fun vipBirthdayCouponAcquire() {
        loading(false)
        vipViewModel.vipBirthdayCouponAcquire(VipBirthdayCouponAcquireBean(UserInfoManager.getUserId(), "0")).observe(this, Observer {
            finishLoading()
            try {
                if (it != null && it.ret == 1) {
                    // On success, refresh reloads every section; this re-runs
                    // vipBirthdayCouponCheck, so the banner hides if the server no longer offers
                    // the coupon. The success dialog then opens.
                    refresh()
                    showSuccessDialog()
                } else {
                    it?.errmsg?.let { msg ->
                        ToastUtils.showShort(msg)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    private fun showSuccessDialog() {
        CommonDialog.start(
            requireActivity(),
            "领取成功",
            "可前往“优惠券”查看生日酒优惠券",
            "立即前往",
            "再看看",
            View.OnClickListener {
                // Opens the coupon list with the same selectPosition extra as the coupon entry in
                // the asset row.
                startActivity(Intent(activity, MyCouponListActivity::class.java).putExtra("selectPosition", 1))
            })
    }

    // Scans the key/value list for "vip_true" and "vip_false". A later duplicate key overwrites an
    // earlier one, and a missing key leaves that tip as an empty string. The shown text depends
    // only on whether vipState is "1".
    private fun getVipTipInfo(vipState: String) {
        viewModel.getVipTipInfo().observe(this, Observer {
            try {
                if (it != null && it.ret == 1) {
                    var noVipTip = ""
                    var vipTip = ""
                    it.data.forEach { entity ->
                        if (entity.key == "vip_true") {
                            vipTip = entity.value
                        } else if (entity.key == "vip_false") {
                            noVipTip = entity.value
                        }
                    }
                    tv_vip_hint.text = if (vipState == "1") vipTip else noVipTip
                    // The VIP strip becomes visible only after a successful tip load; it is never
                    // hidden in this class.
                    ll_vip.visibility = View.VISIBLE
                } else {
                    it?.errmsg?.let { msg ->
                        ToastUtils.showShort(msg)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    // Supplies the layout whose views the synthetic fragment_mine imports reference throughout
    // this class.
    override fun setContentView(): Int = R.layout.fragment_mine
}
