/*
 * Checks the home fragment of the main activity against the seeded shop. It covers whether each
 * section loads its data, and whether taps on banners, grid cells and blocks open the right screen
 * with the right extra. It also checks that quick-add respects login and stock and updates the
 * cart badge, and that the flash-sale countdown rolls over to the next phase and stops when the
 * home is destroyed. openHome waits until every section has arrived, view looks up ids inside the
 * home's scroll view first, and row lays out a list before reading a row. Some tests edit
 * shop.state() under its lock before the home opens, so the first load already sees the changed
 * data.
 */
package com.company.xiaojiuwo.ui.home.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.grantAppPermissions
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.idleUntilAnswered
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.manager.HomeFramentShopInfoManager
import com.company.xiaojiuwo.openMain
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.category.CategoryFragment
import com.company.xiaojiuwo.ui.find.FindActiveListActivity
import com.company.xiaojiuwo.ui.find.FindActivity
import com.company.xiaojiuwo.ui.flashsale.ui.FlashSaleActivity
import com.company.xiaojiuwo.ui.groupbuy.GroupBuyingActivity
import com.company.xiaojiuwo.ui.logandregister.LoginActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.company.xiaojiuwo.ui.productlist.ui.ProductListActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.youth.banner.Banner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/** 首页（底部第 0 页）：各板块的内容与点击、精品格子加购、秒杀倒计时 */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private val shop = startShop()
    /**
     * Set by openHome, or directly by tests that must not wait for every section.
     */
    private lateinit var main: MainActivity
    private lateinit var home: HomeFragment

    @After fun stop() = shop.stop()

    /** 从启动器进入首页，等回退门店的各板块都到达 */
    private fun openHome() {
        main = openMain()
        home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // The wait covers every section because each arrives separately, and the dialog must be
        // closed; a section that never fills keeps the wait going until idleUntil gives up.
        idleUntil {
            text(R.id.tv_location) == "示例门店" && !home.dialog.isShowing && home.activeVerAdapter.data.isNotEmpty() &&
                home.topTenAdapter.data.isNotEmpty() && text(R.id.tv_life_name3).isNotEmpty() &&
                home.flashSaleActivityHotAdapter.data.isNotEmpty() && view<ViewFlipper>(R.id.vf_activity).childCount > 0 &&
                listOf(home.jp1Adapter, home.jp2Adapter, home.jp3Adapter, home.jp4Adapter, home.jp5Adapter).all { it.data.isNotEmpty() }
        }
    }

    /** 首页内容区里的 view（酒坊页里也有 banner、tv_current，只在首页内容区里找） */
    private fun <T : View> view(id: Int): T = home.requireView().findViewById<View>(R.id.scrollview_home).findViewById(id)
        ?: home.requireView().findViewById(id)

    /**
     * Reads through view, so ids that also exist on the other page resolve to the home content
     * first.
     */
    private fun text(id: Int) = view<TextView>(id).text.toString()

    /**
     * Exact 1080×4000 specs give every child a real size, so list rows get bound.
     */
    private fun View.layOut(w: Int = 1080, h: Int = 4000) {
        measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
        layout(0, 0, w, h)
    }

    /**
     * Lays the list out before asking for the holder; the !! fails when the position was not
     * bound.
     */
    private fun row(list: Int, position: Int): View {
        val rv = view<RecyclerView>(list)
        rv.layOut()
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** 点轮播当前这一张（含首页弹窗里的轮播） */
    private fun Banner<*, *>.tapCurrent() {
        // The banner is laid out at 1080×600; its ViewPager2's first child is the internal
        // RecyclerView, in which the current item's holder is found.
        layOut(1080, 600)
        val pages = viewPager2.getChildAt(0) as RecyclerView
        pages.findViewHolderForAdapterPosition(viewPager2.currentItem)!!.itemView.performClick()
    }

    /**
     * Consumes the next queued launch on the main activity and fails when nothing was launched.
     */
    private fun opened(): Intent = shadowOf(main).nextStartedActivity!!

    /**
     * The extra is compared only when a key is given; a missing extra compares as null.
     */
    private fun assertOpened(cls: Class<*>, key: String? = null, value: String? = null) {
        val i = opened()
        assertEquals(cls.name, i.component!!.className)
        if (key != null) assertEquals(value, i.getStringExtra(key))
    }

    /**
     * Maps shopId/commodityId to quantity for U0001's cart lines only; for example one unit of
     * P1001 in shop 01010102 reads as 01010102/P1001 to 1.
     */
    private fun cart() = shop.state().cart.values.filter { it.userId == "U0001" }.associate { it.shopId + "/" + it.commodityId to it.number }

    /** 底部购物车图标上的数字，没有数字时为 null */
    private fun badge(): String? {
        // The third bottom item, at index 2, is taken, and its third child is read as the badge.
        val menu = main.findViewById<BottomNavigationView>(R.id.nav_view).getChildAt(0) as ViewGroup
        // An absent child or one that is not a TextView yields null, which the tests read as an
        // empty cart.
        return ((menu.getChildAt(2) as ViewGroup).getChildAt(2) as? TextView)?.text?.toString()
    }

    @Test
    fun homeShowsEachSectionFromTheShop() {
        openHome()
        // The banner indicator starts on the first of two pages.
        assertEquals("1/2", text(R.id.tv_current))
        assertEquals(10, view<RecyclerView>(R.id.top_rc).adapter!!.itemCount)
        assertEquals("新人有礼", row(R.id.top_rc, 0).findViewById<TextView>(R.id.tv_name).text.toString())
        // The first-level classify grid follows the server's classify order.
        assertEquals(shop.state().classifies.map { it.firstClassifyName }, home.topTenAdapter.data.map { it.firstClassifyName })
        assertEquals("白酒", row(R.id.rc_top_ten, 2).findViewById<TextView>(R.id.tv_name).text.toString())
        // 活动方块：第 4..11 张两两成行（横），12 起为纵
        assertEquals((4..11).map { "B6%02d".format(it) }, home.activeHorAdapter.data.flatten().map { it.bannerId })
        assertEquals(listOf("B612", "B613"), home.activeVerAdapter.data.flatten().map { it.bannerId })
        // One flipper child per cut-price activity.
        assertEquals(shop.state().cutActivities.size, view<ViewFlipper>(R.id.vf_activity).childCount)
        // 生活板块：活动的前三件商品
        assertEquals(listOf("鲜榨橙汁 ¥ 15.80", "冷泡乌龙茶 ¥ 6.50", "水晶啤酒杯 ¥ 39.00"),
            listOf(R.id.tv_life_name1 to R.id.tv_life_price1, R.id.tv_life_name2 to R.id.tv_life_price2, R.id.tv_life_name3 to R.id.tv_life_price3)
                .map { (name, price) -> text(name) + " " + text(price) })
        // 五个精品区依次为 type 1,2,5,3,4，各带一个占位格
        for ((adapter, type) in listOf(home.jp1Adapter to "1", home.jp2Adapter to "2", home.jp3Adapter to "5", home.jp4Adapter to "3", home.jp5Adapter to "4")) {
            // Each area is matched to the only activity of its type, and single throws when there
            // is not exactly one.
            val ids = shop.state().activities.single { it.type == type }.commodityIds
            // The trailing empty id is the placeholder cell, so each list is the activity's ids
            // plus one.
            assertEquals(ids + "", adapter.data.map { it.commodityId })
        }
        val cell = row(R.id.rc_jp1, 0)
        assertEquals("示例精酿啤酒", cell.findViewById<TextView>(R.id.tv_product_title).text.toString())
        assertEquals("¥68.00", cell.findViewById<TextView>(R.id.tv_value).text.toString())
        // 秒杀条：本场商品与倒计时
        assertEquals(View.VISIBLE, view<View>(R.id.ll_flash_sale_activity_hot).visibility)
        // Only flash activities of the current phase, in the same order as the server's list.
        assertEquals(shop.state().flashActivities.filter { it.phaseId == currentPhase() }.map { it.activityId }, home.flashSaleActivityHotAdapter.data.map { it.activityId })
        for (id in listOf(R.id.tv_flash_sale_activity_hot_hour, R.id.tv_flash_sale_activity_hot_minute, R.id.tv_flash_sale_activity_hot_second))
            // Only the two-digit shape is checked, because the remaining time depends on when the
            // test runs.
            assertTrue(text(id).matches(Regex("\\d\\d")))
    }

    @Test
    fun eachHomeTapOpensItsTarget() {
        loginAs(shop)
        openHome()
        // 同意用户协议后弹出首页弹窗（type 9），点它按轮播规则跳转
        ShadowDialog.getShownDialogs().single { it.findViewById<View>(R.id.bt_ok) != null }.findViewById<View>(R.id.bt_ok).performClick()
        // The popup is recognised by its close button.
        idleUntil { ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_close) != null }
        ShadowDialog.getLatestDialog().findViewById<Banner<*, *>>(R.id.banner).tapCurrent()
        assertOpened(ProductDetailActivity::class.java, "commodityId", "P1007")
        // Tapping the popup banner also dismisses the popup.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        view<Banner<*, *>>(R.id.banner).tapCurrent()
        assertOpened(FindActiveListActivity::class.java, "activityId", "A_find1")
        // 功能格经 RouterManager；秒杀入口带上本场期号
        row(R.id.top_rc, 5).performClick()
        assertOpened(FindActivity::class.java)
        row(R.id.top_rc, 2).performClick()
        // The flash entry carries the phase computed by currentPhase from the hot list.
        assertOpened(FlashSaleActivity::class.java, "phaseId", currentPhase())
        // 活动方块：carouselType 1 活动列表、2 商品、其他走路由
        row(R.id.rc_active_hor, 0).findViewById<View>(R.id.fl1).performClick()
        assertOpened(GroupBuyingActivity::class.java)
        row(R.id.rc_active_hor, 3).findViewById<View>(R.id.fl2).performClick()
        assertOpened(ProductDetailActivity::class.java, "commodityId", "P1001")
        row(R.id.rc_active_ver, 0).findViewById<View>(R.id.fl1).performClick()
        assertOpened(FindActiveListActivity::class.java, "activityId", "A_find1")
        view<View>(R.id.ll_life_container).performClick()
        assertOpened(FindActiveListActivity::class.java, "activityId", "fa5689c1c6d34c5aba7f85544a9a1a09")
        // 精品格子开商品，大图与占位格（查看更多）开该区商品的一级分类
        row(R.id.rc_jp2, 1).performClick()
        assertOpened(ProductDetailActivity::class.java, "commodityId", "P1004")
        for ((image, list, adapter) in listOf(Triple(R.id.iv_jp_1, R.id.rc_jp1, home.jp1Adapter), Triple(R.id.iv_jp_2, R.id.rc_jp2, home.jp2Adapter),
                Triple(R.id.iv_jp_3, R.id.rc_jp3, home.jp3Adapter), Triple(R.id.iv_jp_4, R.id.rc_jp4, home.jp4Adapter), Triple(R.id.iv_jp_5, R.id.rc_jp5, home.jp5Adapter))) {
            // The class id comes from the product in the area's first cell.
            val classId = shop.state().products.first { it.commodityId == adapter.data[0].commodityId }.firstClassifyId
            view<View>(image).performClick()
            assertOpened(ProductListActivity::class.java, "firstClassifyId", classId)
            // The last cell is the placeholder and opens the same class as the large image.
            row(list, adapter.data.size - 1).performClick()
            assertOpened(ProductListActivity::class.java, "firstClassifyId", classId)
        }
        row(R.id.rv_flash_sale_activity_hot, 0).performClick()
        assertOpened(FlashSaleActivity::class.java, "phaseId", currentPhase())
        // 一级分类格子：切到分类页并选中该分类
        row(R.id.rc_top_ten, 2).performClick()
        idleUntil {
            // Null until the category page is visible, which keeps the wait going.
            val category = main.supportFragmentManager.fragments.filterIsInstance<CategoryFragment>().singleOrNull { it.isVisible }
            val tabs = category?.requireView()?.findViewById<TabLayout>(R.id.tablayout)
            tabs != null && tabs.tabCount > 0 && tabs.getTabAt(tabs.selectedTabPosition)!!.text == "白酒"
        }
    }

    /**
     * Looks up the phase of the hot list's first activity in server state; it throws if the list
     * is empty or the id does not match exactly once.
     */
    private fun currentPhase() = shop.state().flashActivities.single { it.activityId == home.flashSaleActivityHotAdapter.data[0].activityId }.phaseId

    @Test
    fun quickAddFromABoutiqueCellCountsInTheBadge() {
        loginAs(shop)
        openHome()
        // No badge before any add, because U0001's cart starts empty.
        idleUntil { badge() == null }
        row(R.id.rc_jp1, 0).findViewById<View>(R.id.iv_add_car).performClick()
        idleUntil { badge() == "1" }
        assertEquals("添加购物车成功", ShadowToast.getTextOfLatestToast())
        row(R.id.rc_jp2, 0).findViewById<View>(R.id.iv_add_car).performClick()
        idleUntil { badge() == "2" }
        // Both items land in shop 01010102 with quantity 1 each.
        assertEquals(mapOf("01010102/P1001" to 1, "01010102/P1003" to 1), cart())
    }

    @Test
    fun quickAddNeedsLoginAndStock() {
        openHome()
        // While logged out, the add tap opens the login screen.
        row(R.id.rc_jp1, 0).findViewById<View>(R.id.iv_add_car).performClick()
        assertOpened(LoginActivity::class.java)
        loginAs(shop)
        // 精品区 type 3 的威士忌在本店无货
        row(R.id.rc_jp4, 0).findViewById<View>(R.id.iv_add_car).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "库存不足" }
        // The out-of-stock add leaves the cart empty and the badge absent.
        assertEquals(emptyMap<String, Int>(), cart())
        assertNull(badge())
    }

    @Test
    fun loadingEndsWhenTheLastSectionFails() {
        // Removing the type 4 activity leaves the fifth area without data; loading must still end
        // once that request fails.
        synchronized(shop.state()) { shop.state().activities.removeIf { it.type == "4" } }
        main = openMain()
        home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // The dialog closes even though the fifth area never fills.
        idleUntil { home.jp4Adapter.data.isNotEmpty() && !home.dialog.isShowing }
        assertTrue(home.jp5Adapter.data.isEmpty())
    }

    @Test
    fun flashCountdownReloadsTheNextPhaseAtItsEnd() {
        // Phases are times of day, so near midnight the test first sleeps 40 s; otherwise a start
        // at 23:59:50 would put end = now + 12 s past midnight.
        if (LocalTime.now() > LocalTime.of(23, 59, 30)) Thread.sleep(40_000) // 场次是当天的时刻，别跨过午夜
        val hms = DateTimeFormatter.ofPattern("HH:mm:ss")
        // Phase 1 runs from midnight until 12 s from now, phase 2 from one second after that until
        // 23:59:59, and phase 3 is squeezed to a zero-length slot.
        val end = LocalTime.now().plusSeconds(12)
        synchronized(shop.state()) {
            // The destructuring needs at least three phases in the seed.
            val (p1, p2, p3) = shop.state().flashPhases
            p1.beginTime = "00:00:00"; p1.endTime = end.format(hms)
            p2.beginTime = end.plusSeconds(1).format(hms); p2.endTime = "23:59:59"
            p3.beginTime = "23:59:59"; p3.endTime = "23:59:59"
        }
        loginAs(shop)
        openHome()
        assertEquals("PH1", currentPhase())
        // With about 12 s left, the hours and minutes read 00:00.
        assertEquals("00:00", text(R.id.tv_flash_sale_activity_hot_hour) + ":" + text(R.id.tv_flash_sale_activity_hot_minute))
        // 服务端的时钟过了本场结束，倒计时走完后重取，换成下一场
        while (LocalTime.now() <= end.plusSeconds(1)) Thread.sleep(100)
        // Advances the main looper by 15 s, so the countdown's scheduled ticks run past the end
        // and trigger a refetch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        idleUntil { currentPhase() == "PH2" }
        view<View>(R.id.ll_flash_sale_activity_hot_more).performClick()
        assertOpened(FlashSaleActivity::class.java, "phaseId", "PH2")
    }

    @Test
    fun boutiqueBannersOpenNothingWithoutTheirClass() {
        // Keeps only the first three classifies, so areas whose class is beyond them resolve to
        // nothing.
        synchronized(shop.state()) { shop.state().classifies.subList(3, shop.state().classifies.size).clear() }
        main = openMain()
        home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        idleUntil { home.topTenAdapter.data.size == 3 }
        view<View>(R.id.iv_jp_1).performClick() // 第 5 个分类没有
        assertNull(shadowOf(main).nextStartedActivity)
        view<View>(R.id.iv_jp_4).performClick()
        // iv_jp_4 resolves to the first classify.
        assertOpened(ProductListActivity::class.java, "firstClassifyId", shop.state().classifies[0].firstClassifyId)
    }

    @Test
    fun choosingAShopAgainKeepsOneCutBannerEach() {
        openHome()
        HomeFramentShopInfoManager.shopInfo.postValue(main.defaultAddress) // 选店页选中门店后也这样 post
        idleUntilAnswered()
        // Choosing the shop again must not add a second set of flipper children: there is still
        // one per cut activity.
        assertEquals(shop.state().cutActivities.size, view<ViewFlipper>(R.id.vf_activity).childCount)
    }

    /** 首页随页面销毁（如被系统回收）后，计时与延时的回调不再取已销毁的视图 */
    private fun destroyHome(tap: MainActivity.() -> Unit = {}) {
        // Builds its own main activity after granting permissions, and does not use openHome's
        // section wait.
        grantAppPermissions()
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntilAnswered()
        c.get().tap()
        c.pause().stop().destroy()
        // Runs 3 s of main-looper time after destroy; a timer or delayed callback that reads a
        // destroyed view would throw here and fail the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    /**
     * Passes only if nothing throws while the looper runs after destroy.
     */
    @Test
    fun flashCountdownStopsWithTheHome() = destroyHome()

    @Test
    fun lifeBlockTapJustBeforeTheHomeIsDestroyed() {
        synchronized(shop.state()) { shop.state().flashActivities.clear() } // 没有秒杀商品，也就没有倒计时
        // The tap happens just before destroy, so any delayed work it schedules runs against a
        // destroyed home.
        destroyHome { findViewById<View>(R.id.ll_life_container).performClick() }
    }
}
