/*
 * Shared Robolectric helpers. startShop points the app at a new local shop server and resets app
 * singletons and EventBus to a fresh-process state. A Robolectric plugin ends earlier tests'
 * activities so late replies can't reach them. Most helpers block by idling the main looper in
 * short steps until a condition holds, because replies arrive on OkHttp threads and are posted to
 * the main thread. Others act for the user and for WeChat: logging in, opening screens, tapping
 * items, placing orders over the server's HTTP API, and delivering WeChat answers.
 */
package com.company.xiaojiuwo

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.config.AppConfig
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.company.xiaojiuwo.manager.AddressManager
import com.company.xiaojiuwo.manager.LocationManager
import com.company.xiaojiuwo.manager.ProductDetailManager
import com.company.xiaojiuwo.manager.unicorn.UnicornManager
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.manager.wechat.WeChatPayManager
import com.company.xiaojiuwo.entity.UserEntity
import com.company.xiaojiuwo.manager.HomeFramentShopInfoManager
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.mine.adapter.MineAdapter
import com.company.xiaojiuwo.ui.mine.ui.MineFragment
import com.company.xiaojiuwo.wxapi.WXEntryActivity
import com.company.xiaojiuwo.wxapi.WXPayEntryActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import com.umeng.socialize.ShareAction
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.Shadows.shadowOf
import shopserver.ShopServer
import java.net.HttpURLConnection
import java.net.URL

/** 本机商城服务（stubs/shopserver），每个测试一份新的，App 指向它；上个测试的页面结束，进程内共享的状态从头开始 */
fun startShop(): ShopServer = ShopServer.start(0).also { AppConfig.serverUrl = it.baseUrl(); resetSharedState(); noteScreens() }

/** 答复在 OkHttp 线程到达后才 post 到主线程：空转主 Looper，直到 [done] */
fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Runs everything already posted to the main looper, so callbacks handed over by OkHttp
        // threads take effect before done is checked.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // done is checked first, so a condition met late still passes. With the default 10 s and
        // 20 ms sleeps, that allows roughly 500 rounds at most.
        if (System.currentTimeMillis() > deadline) throw AssertionError("not reached in $timeoutMs ms")
        Thread.sleep(20)
    }
}

/** 以服务端已有的用户登录（种子用户 U0001 等），与登录成功后保存的信息相同 */
fun loginAs(shop: ShopServer, userId: String = "U0001") {
    // The !! fails at once when the server has no such user.
    val u = shop.state().users[userId]!!
    UserInfoManager.saveUserInfo(UserEntity(u.avatarUrl, "", u.mobile, u.nickname, "", u.userId, u.userCode))
}

/** 像上一屏那样带 extras 打开 [cls]，像用户那样等它加载完（打开时的请求都已答复）再动手 */
fun <T : Activity> open(cls: Class<T>, extras: Intent.() -> Unit = {}): T =
    Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls).apply(extras)).setup().get().also { screens += it; idleUntilAnswered() }

/** 本测试创建的页面（[open] 或直接 buildActivity 的）；下一个测试开始时结束它们的生命周期，不再接收进程内共享的 LiveData（页签跳转、购物车数…） */
private val screens = mutableSetOf<Activity>()

/**
 * Called from each startShop. When an application is present, every activity created afterwards
 * lands in screens, including ones the app starts itself.
 */
private fun noteScreens() = RuntimeEnvironment.getApplication()?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(a: Activity, b: Bundle?) { screens += a }
    override fun onActivityStarted(a: Activity) {}
    override fun onActivityResumed(a: Activity) {}
    override fun onActivityPaused(a: Activity) {}
    override fun onActivityStopped(a: Activity) {}
    override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
    override fun onActivityDestroyed(a: Activity) {}
})

/**
 * Robolectric 在搭建每个测试的应用之前调用它（登记在 META-INF/services）：上个测试的页面先结束，
 * 那时才到的答复不再改它们的界面（搭建时空转主 Looper，应用尚未建好）
 */
class EndEarlierScreens : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() = endEarlierScreens()
}

private fun endEarlierScreens() {
    // Only a LifecycleRegistry can be moved by hand, and owners still INITIALIZED are skipped.
    // Reaching DESTROYED makes LiveData drop the observers tied to that owner.
    fun end(owner: LifecycleOwner) = (owner.lifecycle as? LifecycleRegistry)?.let { if (it.currentState != Lifecycle.State.INITIALIZED) it.currentState = Lifecycle.State.DESTROYED }
    // Ends from the inside out: child fragments, then the view owner, then the fragment itself.
    fun end(f: Fragment) {
        f.childFragmentManager.fragments.forEach { end(it) }
        f.viewLifecycleOwnerLiveData.value?.let { end(it) }
        end(f as LifecycleOwner)
    }
    for (s in screens) {
        val a = s as? FragmentActivity ?: continue
        // runCatching keeps one failing screen from stopping the rest.
        runCatching { a.supportFragmentManager.fragments.forEach { end(it) } }
        runCatching { end(a as LifecycleOwner) }
    }
    screens.clear()
}

/**
 * 微信支付的答复只有测试能送来（这里没有微信）：errCode 0 时先发服务端的支付通知（wxpay/notify），
 * 再像微信那样把 PayResp 交给 WXPayEntryActivity
 */
fun wxPayAnswer(shop: ShopServer, orderId: String, errCode: Int = 0): WXPayEntryActivity {
    // A non-zero errCode skips the server notification; only the PayResp is delivered.
    if (errCode == 0) {
        val c = URL(shop.baseUrl() + "wxpay/notify").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write("orderId=$orderId".toByteArray()) }
        // Reading the reply completes the POST; a body without SUCCESS fails the test, with the
        // body as the message.
        val answer = c.inputStream.reader().readText()
        if (!answer.contains("SUCCESS")) throw AssertionError(answer)
    }
    // Only create() runs before onResp, so the activity is never started or resumed.
    return Robolectric.buildActivity(WXPayEntryActivity::class.java).create().get().also { it.onResp(PayResp().apply { this.errCode = errCode }) }
}

/** 观察 [LiveData] 直到接口答复（请求在第一次被观察时发出），返回答复 */
fun <T> androidx.lifecycle.LiveData<T>.await(): T? {
    var answered = false
    var value: T? = null
    val o = androidx.lifecycle.Observer<T> { value = it; answered = true }
    observeForever(o)
    // A reply that never comes makes idleUntil throw after 10 s.
    idleUntil { answered }
    // Removed again so that later values of shared LiveData don't update this local.
    removeObserver(o)
    return value
}

/** 像商品页「立即购买」再在结算页提交那样下一单（结算类型 2），返回订单号 */
fun buyNowOrder(commodityId: String, deliveryType: String, vararg couponCodes: String): String {
    // The buy-now add must succeed with code 0000 before the commit is tried.
    val added = com.company.xiaojiuwo.ui.productlist.viewmodel.ProductViewModel()
        .addAtonce(com.company.xiaojiuwo.ui.productlist.entity.request.AddAtonceBean(number = "1", commodityId = commodityId)).await()
    // The failure message is the server's msg, or null when no reply came.
    if (added?.code != "0000") throw AssertionError(added?.msg)
    // Each code becomes a CouponInfo whose other two fields are empty.
    val coupons = couponCodes.map { com.company.xiaojiuwo.ui.topay.CouponInfo(it, "", "") }
    val pay = com.company.xiaojiuwo.ui.topay.PayViewModel()
        .commitOrder(com.company.xiaojiuwo.ui.topay.CommitOrderBean(commitType = "2", deliveryType = deliveryType, coupon = ArrayList(coupons))).await()
    if (pay?.code != "0000") throw AssertionError(pay?.msg)
    return pay.data.orderId
}

/** 用户在系统弹窗里允许了 MainActivity 请求的权限，然后进入首页 */
fun openMain(): MainActivity {
    // Granted before the activity is built, so any checks it makes during setup already see them.
    grantAppPermissions()
    return open(MainActivity::class.java)
}

/**
 * 进程内共享的状态放回新进程时的样子：单例里的 LiveData（首页门店、购物车数、页签与分类跳转、所选地址、规格、微信授权）
 * 没有值、没有观察者、没有未送达的 postValue；EventBus 没有订阅者和粘性事件；支付、定位、页面栈、客服也从头开始。
 * 之前测试里没结束的页面因此不再收到什么
 */
fun resetSharedState() {
    HomeFramentShopInfoManager.shopInfo = MutableLiveData()
    // Unlike the others, the cart count starts with an empty string as its value.
    ShoppingCarCountManager.count = MutableLiveData("")
    UserInfoManager.loginInfo = MutableLiveData()
    WeChatManager.isAuthSuccess = MutableLiveData()
    // Starts at false rather than with no value.
    WeChatManager.isRegisterSuccess = MutableLiveData(false)
    // These four objects are kept and emptied in place with fresh() instead of being replaced.
    listOf(JumpHomeManager.jumpTo, JumpHomeManager.transId, ProductDetailManager.commodityId, AddressManager.getSelectAddress()).forEach { it.fresh() }
    val bus = EventBus.getDefault()
    bus.removeAllStickyEvents()
    (EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }.get(bus) as Map<*, *>).keys.toList().forEach { bus.unregister(it) }
    WeChatPayManager.run { payCallBackType = 0; orderId = ""; isNewCreateOrder = false; payType = 0 }
    LocationManager.locationChangeListener = null
    App.currentActivity = null
    App.orderList.clear()
    App.findList.clear()
    App.tabMainPosition = 0
    UnicornManager.logout()
    ShareAction.last = null
}

/** 像新建的一样：去掉观察者，没有值（新观察者收不到旧值），也没有被丢下的 postValue（否则之后的 postValue 都不再送达） */
private fun LiveData<*>.fresh() {
    // The fields are private to LiveData itself, so they are looked up on that class, not on this
    // object's subclass.
    fun field(name: String) = LiveData::class.java.getDeclaredField(name).apply { isAccessible = true }
    @Suppress("UNCHECKED_CAST")
    val observers = (field("mObservers").get(this) as Iterable<Map.Entry<Observer<Any?>, Any>>).map { it.key }
    observers.forEach { (this as LiveData<Any?>).removeObserver(it) }
    val notSet = field("NOT_SET").get(null)
    field("mData").set(this, notSet)
    // A pending value other than NOT_SET means a postValue is still queued. While one is queued,
    // LiveData's postValue only swaps the value and posts nothing.
    field("mPendingData").set(this, notSet)
    // -1 is the start version, so a new observer, whose last seen version is also -1, gets nothing
    // replayed.
    field("mVersion").setInt(this, -1)
}

/** 用户在系统弹窗里允许了 App 请求的权限（定位后才取门店；无定位时为默认门店） */
fun grantAppPermissions() {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)
}

/** 微信的答复只有测试能送来（这里没有微信）：像微信那样把 [resp] 交给 WXEntryActivity */
fun wxAnswer(resp: BaseResp): WXEntryActivity =
    Robolectric.buildActivity(WXEntryActivity::class.java).create().get().also { it.onResp(resp) }

/** 微信授权登录的答复：[code] 是微信给的授权码，服务端把它当作一个微信身份 */
fun wxAuthAnswer(code: String, errCode: Int = 0) = wxAnswer(SendAuth.Resp().apply { this.code = code; this.errCode = errCode })

/** 允许 MainActivity 请求的权限后打开首页，再点「我的」页签 */
fun openMine(): MineFragment {
    val main = openMain()
    // Setting selectedItemId acts like tapping the tab, listener included.
    main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_mine
    var mine: MineFragment? = null
    // The fragment transaction completes on the main looper, so this waits for a visible
    // MineFragment.
    idleUntil { mine = main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().firstOrNull { it.isVisible }; mine != null }
    return mine!!
}

/** 点「我的」页两个宫格里名为 [name] 的一项 */
fun tapMineItem(mine: MineFragment, name: String) {
    // The main grid is searched before the more grid, and the first match wins.
    for (id in listOf(R.id.rc_mine, R.id.rc_more)) {
        val rv = mine.requireView().findViewById<RecyclerView>(id)
        val i = (rv.adapter as MineAdapter).data.indexOfFirst { it.name == name }
        if (i < 0) continue
        // Measured and laid out at 1000x1000 so view holders exist for
        // findViewHolderForAdapterPosition; a row outside that area fails at the !!.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 1000)
        rv.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        return
    }
    throw AssertionError("no item $name")
}

/** 换到首页再回「我的」：「我的」页重新向服务端取数 */
fun reshowMine(mine: MineFragment) {
    val nav = mine.requireActivity().findViewById<BottomNavigationView>(R.id.nav_view)
    // Each switch waits on visibility, since fragment changes complete on the main looper.
    nav.selectedItemId = R.id.navigation_home
    idleUntil { !mine.isVisible }
    nav.selectedItemId = R.id.navigation_mine
    idleUntil { mine.isVisible }
}

/** 列表第 [position] 行：先给列表排版，屏外的行也有视图 */
fun RecyclerView.row(position: Int): View {
    // Laying out 20000px tall binds rows far below the screen; a row still beyond that fails at
    // the !!.
    measure(0, 0); layout(0, 0, 1080, 20000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/**
 * 像结算页那样经服务端下一单（购物车 shoppingCartNew/add，再 order/commitOrder，到店自取）：[skus] 每出现一次加一件，
 * 订单为待付款；返回订单号
 */
fun placeOrder(shop: ShopServer, vararg skus: String, userId: String = "U0001", deliveryType: String = "2"): String {
    fun call(path: String, params: String): String {
        // The whole JSON travels URL-encoded in the single params query parameter.
        val q = java.net.URLEncoder.encode(params, "UTF-8")
        val answer = URL(shop.baseUrl() + "api/rest/1.0/" + path + "?params=" + q).openConnection().getInputStream().reader().readText()
        // Success means a quoted "0000" anywhere in the reply text; nothing is parsed here.
        if (!answer.contains("\"0000\"")) throw AssertionError(answer)
        return answer
    }
    for (sku in skus) call("shoppingCartNew/add", """{"userId":"$userId","shopId":"01010102","commodityId":"$sku"}""")
    // commitType is 1 here, unlike 2 in buyNowOrder; stationId reuses the cart's shop id.
    val answer = call("order/commitOrder", """{"userId":"$userId","stationId":"01010102","commitType":"1","deliveryType":"$deliveryType"}""")
    return com.google.gson.JsonParser.parseString(answer).asJsonObject["data"].asJsonObject["orderId"].asString
}

/** 空转主 Looper，直到 App 发出的接口请求都已答复、答复也都处理完：之后没有迟到的答复再改动页面 */
fun idleUntilAnswered() {
    // Only calls made through RetrofitClient's OkHttp client are counted.
    val calls = com.company.xiaojiuwo.net.RetrofitClient.okHttpClient().dispatcher
    // Both conditions are needed: no running or queued calls, and an idle looper so that replies
    // already posted have been handled.
    idleUntil { calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle }
}
