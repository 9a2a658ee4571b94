/*
 * Covers the message centre. A push broadcast turns on the notification dot, opening the
 * notification list clears it, and each row opens its target; the list pages by ten, shows only
 * this user's notifications, and a pull refresh starts over. A chat started from a product keeps
 * its last message, which the message centre then shows, and reopening the chat passes the message
 * centre as the source title.
 */
package com.company.xiaojiuwo.ui.news

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.manager.unicorn.UnicornManager
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.newpersongift.NewPersonGiftActivity
import com.company.xiaojiuwo.ui.news.adapter.NotificationListAdapter
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import servicechat.ServiceChatActivity

/** 消息中心：推送带来红点，通知列表分页、清红点、点开目标；客服会话的最后一条消息 */
@RunWith(RobolectricTestRunner::class)
class NewsTest {
    private val shop = startShop()

    @After fun stop() = shop.stop()

    /**
     * Measured and laid out on every call so the rows checked have bound view holders.
     */
    private fun list(a: NotificationListActivity) = a.findViewById<RecyclerView>(R.id.notifRecycleview)
        .also { it.measure(0, 0); it.layout(0, 0, 1000, 8000) }
    private fun adapter(a: NotificationListActivity) = list(a).adapter as NotificationListAdapter
    private fun dot(news: NewsActivity) = news.findViewById<View>(R.id.notificationPoint).visibility

    /**
     * Every view in the tree, depth first with each parent before its children; used to find the
     * chat's controls without their ids.
     */
    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    @Test
    fun aPushShowsTheDotTheListClearsItAndATapOpensItsTarget() {
        loginAs(shop)
        val app = RuntimeEnvironment.getApplication()
        // Sends the push action the app receives, then idles the main looper so the receiver has
        // run before NewsActivity is created.
        app.sendBroadcast(Intent("com.alibaba.sdk.android.push.RECEIVE").putExtra("title", "秒杀开场提醒").putExtra("summary", "今日秒杀已开场"))
        shadowOf(Looper.getMainLooper()).idle()
        val news = Robolectric.buildActivity(NewsActivity::class.java).setup()
        assertEquals(View.VISIBLE, dot(news.get()))

        news.get().findViewById<View>(R.id.rel_notification).performClick()
        // Paused and stopped as if covered by the list, so restart().resume() later runs its
        // return path.
        news.pause().stop()
        val a = Robolectric.buildActivity(NotificationListActivity::class.java, shadowOf(news.get()).nextStartedActivity).setup().get()
        // Two rows: the seeded welcome notice and the pushed reminder.
        idleUntil { adapter(a).data.size == 2 }
        val first = list(a).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("欢迎来到小酒窝", first.findViewById<TextView>(R.id.notification_title).text.toString())
        assertEquals("新人专享好礼等你来领", first.findViewById<TextView>(R.id.tv_notification_content).text.toString())
        assertEquals("2024-06-01 10:00:00", first.findViewById<TextView>(R.id.tv_notification_time).text.toString())
        first.performClick()
        val target = shadowOf(a).nextStartedActivity
        assertEquals(NewPersonGiftActivity::class.java.name, target.component!!.className)
        assertEquals("d8ca6247e0f34c6e910a9516805e45c6", target.getStringExtra("activityId"))
        // The first row opens NewPersonGiftActivity with type 1 and its activity id.
        assertEquals("1", target.getStringExtra("type"))
        // 秒杀开场提醒回到首页
        list(a).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        news.restart().resume()
        // Back in NewsActivity the dot is gone once the list has been opened.
        assertEquals(View.GONE, dot(news.get()))
    }

    @Test
    fun notificationsPageByTenAndStopAtTheEnd() {
        loginAs(shop)
        synchronized(shop.state()) {
            // Ten more for this user, N3 to N12; with the two seeded ones that makes 12.
            for (i in 3..12) shop.state().notifications.add(JsonObject().apply {
                addProperty("id", "N$i"); addProperty("title", "通知$i"); addProperty("content", "内容$i"); addProperty("createDate", "2024-06-03 10:00:00")
            })
            // 发给别人的不列出
            shop.state().notifications.add(JsonObject().apply { addProperty("id", "N99"); addProperty("title", "给别人"); addProperty("userId", "U0002") })
        }
        val a = open(NotificationListActivity::class.java)
        idleUntil { adapter(a).data.size == 10 }
        val refresh = a.findViewById<SmartRefreshLayout>(R.id.notifSmartRe)
        refresh.autoLoadMore()
        // The second page adds the last 2, so the final row is 通知12.
        idleUntil { adapter(a).data.size == 12 }
        assertEquals("通知12", adapter(a).data.last().title)
        refresh.autoLoadMore()
        // A load past the end still moves page to 3, and the data stays at 12.
        idleUntil { a.page == 3 }
        assertEquals(12, adapter(a).data.size)
        // 下拉刷新从第一页重来
        refresh.autoRefresh()
        // A refresh sets page back to 1 and the list to the first 10.
        idleUntil { a.page == 1 }
        assertEquals(10, adapter(a).data.size)
    }

    @Test
    fun customerServiceFromAProductKeepsTheChatForTheMessageCentre() {
        UnicornManager.logout()
        loginAs(shop)
        val p = open(ProductDetailActivity::class.java) { putExtra("commodityId", "P1003") }
        idleUntil { runCatching { p.productInfo }.isSuccess }
        p.findViewById<View>(R.id.rel_service).performClick()
        val start = shadowOf(p).nextStartedActivity
        assertEquals(ServiceChatActivity::class.java.name, start.component!!.className)
        val chat = Robolectric.buildActivity(ServiceChatActivity::class.java, start).setup().get()
        val root = chat.window.decorView
        val texts = views(root).filterIsInstance<TextView>().map { it.text.toString() }
        // The chat shows the product's title and its price ￥199.00; on failure the message lists
        // every text found.
        assertTrue(texts.toString(), texts.any { it.startsWith("浓香白酒") && it.endsWith("￥199.00") })
        // single() fails unless the chat screen has exactly one EditText and one Button.
        views(root).filterIsInstance<EditText>().single().setText("这款酒有礼盒装吗")
        views(root).filterIsInstance<Button>().single().performClick()

        val news = open(NewsActivity::class.java)
        // The last message sent shows as the chat entry's content in the message centre.
        assertEquals("这款酒有礼盒装吗", news.findViewById<TextView>(R.id.tv_content).text.toString())
        news.findViewById<View>(R.id.rel_serve).performClick()
        val again = shadowOf(news).nextStartedActivity
        // Opening the chat from here passes 消息中心 as the source title.
        assertEquals("消息中心", again.getStringExtra("sourceTitle"))
    }
}
