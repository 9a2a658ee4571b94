/*
 * Drives the login page and the bind-phone page against the shop server. SMS codes are requested
 * by tapping and read back from the server's `smsCodes` map. WeChat login moves forward only when
 * the test feeds an auth answer. `bindStarted` drains started intents and keeps only bind-phone
 * starts, and `settle` keeps processing for 300 ms to expose late extra requests. The tests check
 * SMS login from the mine page, invite sign-up, refusal of wrong, old or spent codes, and a new
 * WeChat user binding a phone with the inviter. They also check that WeChat answers are taken once
 * and only by the current login.
 */
package com.company.xiaojiuwo.ui.logandregister

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.openMine
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.wxAnswer
import com.company.xiaojiuwo.wxAuthAnswer
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shopserver.State

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val shop = startShop()

    @After fun stop() = shop.stop()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    /** 点「获取验证码」，等倒计时开始，返回服务端发出的码（短信是替身：码留在服务端） */
    private fun Activity.getCode(phone: String): String {
        type(R.id.et_phone, phone)
        tap(R.id.tv_get_code)
        val button = findViewById<TextView>(R.id.tv_get_code)
        // `59S` on the button shows the countdown has begun; the code is then read from the
        // server, and `!!` fails if none was stored for this phone.
        idleUntil { button.text.toString() == "59S" }
        // The button is not clickable while counting down, so a second tap can't request another
        // code.
        assertFalse(button.isClickable)
        return shop.state().smsCodes[phone]!!
    }

    private fun Activity.logIn(code: String) {
        type(R.id.et_password, code)
        tap(R.id.tv_mobile_login)
    }

    /** 只在测试里空转一会儿，看是否还有多余的请求 */
    private fun settle() {
        // The condition turns true only after 300 ms, so `idleUntil` keeps processing for that
        // long.
        val end = System.currentTimeMillis() + 300
        idleUntil { System.currentTimeMillis() > end }
    }

    /** 登录页打开的绑定手机号页（微信 SDK 也会打开它自己的页面，略过） */
    private val bindStarts = mutableListOf<Intent>()
    private fun Activity.bindStarted(): Boolean {
        while (true) {
            // An empty queue ends the scan; the result reflects every bind start seen so far, not
            // only this call.
            val i = shadowOf(this).nextStartedActivity ?: return bindStarts.isNotEmpty()
            // Any other started intent is dropped, including the WeChat SDK's own page.
            if (i.component?.className == BindPhonetivity::class.java.name) bindStarts.add(i)
        }
    }

    /**
     * The push service's device id; the tests wait for the server's `devices` map to bind it to
     * the logged-in user.
     */
    private fun deviceId() = PushServiceFactory.getCloudPushService().deviceId!!

    /**
     * The extras a type 1 invite scan passes, with shop `01010103` so the stored store id can't be
     * confused with the default shop.
     */
    private fun inviteExtras(i: Intent) { i.putExtra("type", 1).putExtra("inviteCode", "YQ0001").putExtra("shopId", "01010103") }

    @Test
    fun smsLoginFromMineRefreshesCartAndVipAndBindsPush() {
        // Seeds a VIP user with two units in the cart, so the refreshed badge and VIP status after
        // login are checkable.
        synchronized(shop.state()) {
            shop.state().users["U0001"]!!.apply { vipState = "1"; vipEndDate = "2099-12-31" }
            shop.state().cart["SC9"] = State.CartLine().apply { shoppingCartId = "SC9"; userId = "U0001"; shopId = "01010102"; commodityId = "P1001"; number = 2 }
        }
        val mine = openMine()
        val main = mine.requireActivity()
        mine.requireView().findViewById<View>(R.id.tv_no_login).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, started.component!!.className)
        val controller = Robolectric.buildActivity(LoginActivity::class.java, started).setup()
        val login = controller.get()
        val code = login.getCode("13800000001")
        idleUntil { login.findViewById<TextView>(R.id.tv_get_code).text.toString() == "58S" }
        login.logIn(code)
        // 服务端答完登录后就按住它：购物车数与会员状态在系统销毁登录页之后才答复，仍要到达
        while (synchronized(shop.state()) { shop.state().smsCodes.containsKey("13800000001") }) Thread.sleep(10)
        // Holding the state lock while the page finishes and is destroyed keeps the server from
        // answering the cart and VIP requests until after destruction.
        synchronized(shop.state()) {
            idleUntil { login.isFinishing }
            controller.pause().stop().destroy()
        }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        // The cart is the third bottom-nav item; a count badge shows up as an extra child view, so
        // more than two children means the badge is showing.
        val cartItem = (main.findViewById<BottomNavigationView>(R.id.nav_view).getChildAt(0) as BottomNavigationMenuView).getChildAt(2) as ViewGroup
        // All three follow-ups must finish: cart badge, VIP status and push binding.
        idleUntil { cartItem.childCount > 2 && UserInfoManager.getUserVipStatus() == "1" && shop.state().devices[deviceId()] == "U0001" }
        assertEquals("2", (cartItem.getChildAt(2) as TextView).text.toString())
        assertEquals("U0001", UserInfoManager.getUserId())
        assertEquals("酒友小王", UserInfoManager.getNickname())
        // 码只能用一次
        assertEquals(null, shop.state().smsCodes["13800000001"])
    }

    @Test
    fun inviteQrSignUpMakesANewUserWithInviterAndShop() {
        // 扫邀请码的首页带来的 extras
        val login = open(LoginActivity::class.java) { inviteExtras(this) }
        login.logIn(login.getCode("13900000001"))
        idleUntil { login.isFinishing }
        val u = shop.state().users.values.single { it.mobile == "13900000001" }
        assertEquals("YQ0001", u.refereeId)
        assertEquals("01010103", u.storeId)
        assertEquals(u.userId, UserInfoManager.getUserId())
        assertEquals("13900000001", UserInfoManager.getPhone())
    }

    @Test
    fun wrongOldOrSpentCodesAreRefused() {
        val first = open(LoginActivity::class.java)
        val old = first.getCode("13800000002")
        // Any code different from the real one is wrong.
        first.logIn(if (old == "111111") "222222" else "111111")
        idleUntil { ShadowToast.getTextOfLatestToast() == "用户名或验证码输入错误,请重新输入" }
        assertFalse(first.isFinishing)
        // 重新打开登录页再取一次码：旧码作废
        val second = open(LoginActivity::class.java)
        val code = second.getCode("13800000002")
        // If the server happened to issue the same code again, the old-code check would be
        // meaningless and is skipped.
        if (code != old) {
            ShadowToast.reset()
            second.logIn(old)
            idleUntil { ShadowToast.getTextOfLatestToast() == "用户名或验证码输入错误,请重新输入" }
            assertFalse(second.isFinishing)
        }
        second.logIn(code)
        idleUntil { second.isFinishing }
        assertEquals("U0002", UserInfoManager.getUserId())
        // 用过的码不能再登录
        UserInfoManager.logout()
        ShadowToast.reset()
        val third = open(LoginActivity::class.java)
        third.type(R.id.et_phone, "13800000002")
        third.logIn(code)
        idleUntil { ShadowToast.getTextOfLatestToast() == "用户名或验证码输入错误,请重新输入" }
        assertFalse(UserInfoManager.isLogin())
    }

    @Test
    fun newWeChatUserBindsAPhoneAndIsLoggedInWithTheInviter() {
        // The main activity is kept to check that finishing the bind flow leaves it open.
        val main = openMine().requireActivity()
        val login = open(LoginActivity::class.java) { inviteExtras(this) }
        login.tap(R.id.log_in_wx)
        // `WXNEW` matches no user, so login goes on to the bind-phone page.
        wxAuthAnswer("WXNEW")
        idleUntil { login.bindStarted() }
        val bind = Robolectric.buildActivity(BindPhonetivity::class.java, bindStarts.single()).setup().get()
        bind.logIn(bind.getCode("13900000002"))
        idleUntil { bind.isFinishing }
        // Finishing the bind page also finishes login with `RESULT_OK`.
        assertTrue(login.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        val u = shop.state().users.values.single { it.mobile == "13900000002" }
        // The server stores the open id as the auth code with a `wx_` prefix.
        assertEquals("wx_WXNEW", u.openId)
        assertEquals("YQ0001", u.refereeId)
        assertEquals("01010103", u.storeId)
        assertEquals(u.userId, UserInfoManager.getUserId())
        idleUntil { shop.state().devices[deviceId()] == u.userId }
        assertFalse(main.isFinishing)
    }

    @Test
    fun weChatAnswersAreTakenOnceAndOnlyForThisLogin() {
        // 之前一次分享的答复还留在微信答复里
        wxAnswer(SendMessageToWX.Resp().apply { errCode = 0 })
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val login = controller.get()
        login.tap(R.id.log_in_wx)
        // After settling, the share response has not logged anyone in.
        settle()
        assertFalse(login.isFinishing)
        // A cancelled auth shows the cancel toast and leaves the page open.
        wxAuthAnswer("", BaseResp.ErrCode.ERR_USER_CANCEL)
        idleUntil { ShadowToast.getTextOfLatestToast() == "用户取消授权" }
        // 点两次，一次授权：只登录一次
        login.tap(R.id.log_in_wx)
        // Two taps but only one auth answer.
        login.tap(R.id.log_in_wx)
        wxAuthAnswer("WXONE")
        idleUntil { login.bindStarted() }
        settle()
        // Drains again after settling to catch a late second bind start.
        login.bindStarted()
        assertEquals(1, bindStarts.size)
        // Only one WeChat session was created on the server for the double tap.
        assertEquals(1, shop.state().wxSessions.size)
        controller.pause().stop().destroy()
        // 下次登录不会再用上次的授权码
        val again = open(LoginActivity::class.java)
        again.tap(R.id.log_in_wx)
        // With no new answer, the new page does not reuse `WXONE`; the session count stays 1.
        settle()
        assertEquals(1, shop.state().wxSessions.size)
        // 已绑定手机号的微信用户直接登录
        synchronized(shop.state()) { shop.state().users["U0002"]!!.openId = "wx_WXKNOWN" }
        wxAuthAnswer("WXKNOWN")
        idleUntil { again.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(again).resultCode)
        assertEquals("U0002", UserInfoManager.getUserId())
    }
}
