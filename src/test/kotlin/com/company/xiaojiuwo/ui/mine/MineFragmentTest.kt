/*
 * Drives the Mine fragment against a local shop server and checks what it shows and which activity
 * each tap starts. Tests edit the server's state under that state object's lock, then open or
 * reshow the fragment and wait for a known text or cached reply before asserting. Every check
 * reads the next intent queued on the hosting activity's Robolectric shadow and removes it, so
 * taps and checks must pair up one to one and in order. Web pages are checked as WebViewActivity
 * intents whose title and url extras must match exactly.
 */
package com.company.xiaojiuwo.ui.mine

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.H5Config
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.idleUntilAnswered
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.openMine
import com.company.xiaojiuwo.reshowMine
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.tapMineItem
import com.company.xiaojiuwo.ui.common.ui.WebViewActivity
import com.company.xiaojiuwo.ui.coupon.CouponListActivity
import com.company.xiaojiuwo.ui.coupon.MyCouponListActivity
import com.company.xiaojiuwo.ui.feedback.FeedbackActivity
import com.company.xiaojiuwo.ui.invite.ui.MyInventInfoActivity
import com.company.xiaojiuwo.ui.mine.entity.response.FindUserShopEntity
import com.company.xiaojiuwo.ui.mine.entity.response.WalletInfoEntity
import com.company.xiaojiuwo.ui.mine.ui.MineFragment
import com.company.xiaojiuwo.ui.mycollect.MyCollectListActivity
import com.company.xiaojiuwo.ui.mygiftcard.MyGiftCardListActivity
import com.company.xiaojiuwo.ui.logandregister.LoginActivity
import com.company.xiaojiuwo.ui.setting.ui.SettingActivity
import com.company.xiaojiuwo.ui.userinfo.ui.UserInfoEditActivity
import com.company.xiaojiuwo.ui.vip.ui.VipActivity
import com.company.xiaojiuwo.ui.waitcomment.WaitCommentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shopserver.State

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own server, and
     * stop() shuts it down afterwards.
     */
    private val shop = startShop()

    @After fun stop() = shop.stop()

    /**
     * These helpers go through requireView(), which throws while the fragment has no view, so use
     * them only after openMine() has returned.
     */
    private fun MineFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()
    private fun MineFragment.shown(id: Int) = requireView().findViewById<View>(id).visibility == View.VISIBLE
    private fun MineFragment.tap(id: Int) = requireView().findViewById<View>(id).performClick()
    /**
     * nextStartedActivity takes the oldest queued intent off the shadow's queue, so two calls
     * never see the same intent; when nothing was started the check fails.
     */
    private fun MineFragment.started(): Intent = shadowOf(requireActivity()).nextStartedActivity

    /**
     * Compares class names, because the intent's component holds the target only as a name string.
     */
    private fun MineFragment.opens(cls: Class<*>) = assertEquals(cls.name, started().component!!.className)

    /**
     * Passes only if the next intent targets WebViewActivity and both the title and url extras
     * equal the expected strings.
     */
    private fun MineFragment.opensPage(title: String, url: String) {
        val i = started()
        assertEquals(WebViewActivity::class.java.name, i.component!!.className)
        assertEquals(title, i.getStringExtra("title"))
        assertEquals(url, i.getStringExtra("url"))
    }

    /** 等页面缓存的答复（钱包、小店）到达且满足 [ok] */
    @Suppress("UNCHECKED_CAST")
    private fun <T> MineFragment.cached(name: String, ok: (T) -> Boolean) =
        idleUntil { (MineFragment::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this) as T?)?.let(ok) == true }

    /**
     * Checks the logged-out page first, then the same fragment after login.
     */
    @Test
    fun loggedOutOffersLoginLoggedInShowsTheAccountAndItsEntries() {
        // Seeds a member with balance 12.5, credit 30.0, one collected product and one coupon,
        // editing under the state object's lock.
        synchronized(shop.state()) {
            shop.state().users["U0001"]!!.apply { vipState = "1"; vipEndDate = "2099-12-31"; balance = 12.5; credit = 30.0; collects.add("P1001") }
            // An end time of Long.MAX_VALUE keeps the coupon from ever expiring, so it counts and
            // tv_coupon_count later reads 1.
            shop.state().coupons["C9"] = State.UserCoupon().apply { code = "C9"; activity_id = "CA1"; userId = "U0001"; endMs = Long.MAX_VALUE }
        }
        // Opened before login, so the logged-out layout shows; the member hint text is the sign
        // that the page has bound its data.
        val mine = openMine()
        idleUntil { mine.text(R.id.tv_vip_hint) == "开通会员，全年享会员价" }
        assertEquals(true, mine.shown(R.id.tv_no_login))
        assertEquals(false, mine.shown(R.id.ll_asset_info))
        // Logged out, a tap on the coupon entry starts LoginActivity instead of the coupon list.
        mine.tap(R.id.ll_coupon)
        mine.opens(LoginActivity::class.java)

        loginAs(shop)
        // The same fragment is reshown rather than reopened, so the refresh done on return is what
        // must bring in the account data.
        reshowMine(mine)
        // The balance 12.5 is formatted with two decimals and a currency sign as ￥12.50, and
        // credit 30.0 likewise shows as 30.00 further down.
        idleUntil { mine.text(R.id.tv_money_amount) == "￥12.50" && mine.text(R.id.tv_vip_hint) == "尊享会员价与生日礼" }
        assertEquals("酒友小王", mine.text(R.id.user_name))
        assertEquals("13800000001", mine.text(R.id.tv_phone))
        assertEquals("30.00", mine.text(R.id.tv_integral_amount))
        // One coupon (C9) and one collect (P1001) come straight from the seeded data.
        assertEquals("1", mine.text(R.id.tv_coupon_count))
        assertEquals("1", mine.text(R.id.tv_collect_count))
        assertEquals(false, mine.shown(R.id.tv_no_login))
        assertEquals(true, mine.shown(R.id.iv_vip_label))

        // Each named row of the item list must start its own activity; one intent is checked per
        // tap, in list order.
        for ((name, cls) in listOf("领券中心" to CouponListActivity::class.java, "评价中心" to WaitCommentActivity::class.java,
                "礼品卡" to MyGiftCardListActivity::class.java, "邀请码" to MyInventInfoActivity::class.java,
                "设置" to SettingActivity::class.java, "意见反馈" to FeedbackActivity::class.java)) {
            tapMineItem(mine, name)
            mine.opens(cls)
        }
        // Header entries tapped by view id; now logged in, ll_coupon opens the user's own coupon
        // list.
        for ((id, cls) in listOf(R.id.ll_coupon to MyCouponListActivity::class.java, R.id.ll_collect to MyCollectListActivity::class.java,
                R.id.ll_vip to VipActivity::class.java, R.id.iv_user_head to UserInfoEditActivity::class.java)) {
            mine.tap(id)
            mine.opens(cls)
        }
        mine.tap(R.id.ll_member_card)
        // The member card url is built from the user id alone; the points mall url also takes the
        // shop id, an empty avatar and the nickname.
        mine.opensPage("会员卡", H5Config.getMemberCardH5Url("U0001"))
        mine.tap(R.id.ll_integral_store)
        mine.opensPage("积分商城", H5Config.getIntegralMallH5Url(ShopInfoManager.getShopId(), "U0001", "", "酒友小王"))
    }

    @Test
    fun walletOpensOnceThenGoesToItsPages() {
        loginAs(shop)
        val mine = openMine()
        // Waits until the private walletInfo field holds a reply, so the tap below acts on loaded
        // wallet data.
        mine.cached<WalletInfoEntity>("walletInfo") { true }
        mine.tap(R.id.ll_wallet)
        // The tap must both set walletState to 1 on the server and start a page; the toast and the
        // intent are checked only once both have happened.
        idleUntil { shop.state().users["U0001"]!!.walletState == 1 && shadowOf(mine.requireActivity()).peekNextStartedActivity() != null }
        assertEquals("钱包开通成功", ShadowToast.getTextOfLatestToast())
        val setPassword = H5Config.getSetPayPasswordH5Url("U0001", "13800000001")
        // A freshly opened wallet goes to the set-password page first.
        mine.opensPage("设置支付密码", setPassword)
        // 支付密码在 H5 页里设好之后，钱包进入钱包页
        synchronized(shop.state()) { shop.state().users["U0001"]!!.passwordState = 1 }
        reshowMine(mine)
        // Waits for a reply with passwordState 1; until it arrives the cached reply is the earlier
        // one.
        mine.cached<WalletInfoEntity>("walletInfo") { it.data.passwordState == 1 }
        mine.tap(R.id.ll_wallet)
        // With a password set, the same tap opens the wallet page instead.
        mine.opensPage("钱包", H5Config.getWalletH5Url("U0001", "13800000001"))
    }

    @Test
    fun helpAndInfoPagesOpenWithTheirTitleAndUrl() {
        // No login here; these entries open pages whose urls are fixed strings, not built from
        // user data.
        val mine = openMine()
        for ((name, url) in listOf("合作加盟" to "https://mall.shop.example/h5/mine/join-us.html?v=1.1", "帮助" to "https://m.shop.example/#/help",
                "配送时间" to "https://m.shop.example/#/help/ca906c98682946b08d8dc3258ed73655")) {
            tapMineItem(mine, name)
            mine.opensPage(name, url)
        }
        mine.tap(R.id.tv_user_policy)
        mine.opensPage("隐私权政策", "https://mall.shop.example/h5/mine/policy.html")
        mine.tap(R.id.tv_user_agreement)
        mine.opensPage("用户协议", "https://mall.shop.example/h5/mine/agreement.html")
    }

    @Test
    fun recommendedExpertStoreFollowsTheReviewState() {
        loginAs(shop)
        val mine = openMine()
        // The server's own user object; changing it changes what the next fetch returns.
        val u = shop.state().users["U0001"]!!
        // Sets the review fields, reshows, waits until the cached findUserShopInfo reply carries
        // exactly these isAudit and isValid values, then taps the item, so each tap acts on this
        // round's reply.
        fun state(isAudit: String, isValid: String = "1") {
            idleUntilAnswered() // 上一轮刷新的答复都到了，不会晚于这一轮
            synchronized(shop.state()) { u.isAudit = isAudit; u.isValid = isValid }
            reshowMine(mine)
            mine.cached<FindUserShopEntity>("findUserShopInfo") { it.data.resultShopUser.run { this.isAudit == isAudit && this.isValid == isValid } }
            tapMineItem(mine, "推荐专家")
        }
        // isAudit 4 leads to the apply page, built from shop id, user id, nickname and phone.
        state("4")
        mine.opensPage("申请开通", H5Config.getRegisterH5Url(ShopInfoManager.getShopId(), "U0001", "酒友小王", "13800000001"))
        // 申请在 H5 页提交，门店审核中、未通过
        u.failedCause = "资料不全"
        state("3")
        // isAudit 3 shows the review result, carrying status 3 and the failedCause set just above.
        mine.opensPage("审核结果", H5Config.getCheckStatusH5Url(ShopInfoManager.getShopId(), "U0001", "酒友小王", "3", "资料不全"))
        state("2")
        // isAudit 2 opens the user's store page; the last url argument is an empty string.
        mine.opensPage("我的小店", H5Config.getUserStoreH5Url(ShopInfoManager.getShopId(), "U0001", "酒友小王", ""))
        // With isValid 2 the tap only shows a toast: no intent is queued, so nextStartedActivity
        // returns null.
        state("2", "2")
        assertEquals("您的账号在黑名单中", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(mine.requireActivity()).nextStartedActivity)
    }
}
