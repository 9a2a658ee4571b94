/*
 * Robolectric tests that run the App against a fresh local shop server. They cover SDK startup, a
 * view-model call returning server data, SMS-code login with a wrong and then a right code, and a
 * null answer when the server is down.
 */
package com.company.xiaojiuwo

import androidx.lifecycle.LiveData
import com.company.xiaojiuwo.event.LocalEvent
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.ui.home.viewmodel.HomeViewModel
import com.company.xiaojiuwo.ui.logandregister.GetCodeBean
import com.company.xiaojiuwo.ui.logandregister.LoginBean
import com.company.xiaojiuwo.ui.logandregister.LoginViewModel
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import shopserver.ShopServer

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val shop: ShopServer = startShop()

    @After fun stop() = shop.stop()

    /**
     * Unlike the shared await, this one never removes its observer; it idles the main looper until
     * the first value arrives.
     */
    private fun <T> LiveData<T>.await(): T? {
        var got = false
        var value: T? = null
        observeForever { value = it; got = true }
        idleUntil { got }
        return value
    }

    @Test
    fun appStartsEverySdk() {
        assertTrue(RuntimeEnvironment.getApplication() is App)
        assertNotNull(App.context)
        assertNotNull(WeChatManager.api)
        // 推送注册成功后发出粘性 push_event，MainActivity 据此绑定设备
        idleUntil { EventBus.getDefault().getStickyEvent(LocalEvent::class.java) != null }
        // The sticky event must be a push_event, and the push service must hold a device id.
        assertEquals(LocalEvent.push_event, EventBus.getDefault().getStickyEvent(LocalEvent::class.java)!!.status_type)
        assertNotNull(PushServiceFactory.getCloudPushService().deviceId)
    }

    @Test
    fun viewModelCallReturnsTheServersData() {
        val banners = HomeViewModel().banner().await()!!
        assertEquals("0000", banners.code)
        assertTrue(banners.data.bannerList.isNotEmpty())
    }

    @Test
    fun loginAnswersTheErrorCodeOrTheUser() {
        val vm = LoginViewModel()
        assertEquals(1, vm.smsCode(GetCodeBean("13800000001")).await()!!.ret)
        val code = shop.state().smsCodes["13800000001"]!!
        // 000000 is used as the wrong code unless the server sent exactly that, in which case
        // 111111 is used.
        val wrong = vm.logIn(LoginBean("13800000001", "000000".takeIf { it != code } ?: "111111", "01010102", "", "android")).await()!!
        assertEquals(0, wrong.ret)
        val user = vm.logIn(LoginBean("13800000001", code, "01010102", "", "android")).await()!!
        assertEquals(1, user.ret)
        assertEquals("13800000001", user.data.mobile)
        // The server must also have stored the user under the returned userId.
        assertTrue(shop.state().users.containsKey(user.data.userId))
    }

    @Test
    fun unreachableServerGivesNull() {
        // With the server stopped, banner() answers null instead of throwing.
        shop.stop()
        assertNull(HomeViewModel().banner().await())
    }
}
