/*
 * Opens the invite-gift page the way the router does and checks the seeded invite progress and
 * ranking once they load. A plain `Activity` serves as the router's source, and the intent it
 * started supplies the extras for the page that is actually opened. The check waits until both the
 * count text and the ranking list are filled, then compares the seeded figures. It ends with a
 * share tap.
 */
package com.company.xiaojiuwo.ui.inventgift

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.InventGiftContentAdapter
import com.company.xiaojiuwo.adapter.InventGiftHasInventAdapter
import com.company.xiaojiuwo.adapter.InventGiftListAdapter
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.startShop
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** 邀请有礼：我的邀请进度、排行榜，分享到微信 */
@RunWith(RobolectricTestRunner::class)
class InventGiftActivityTest {
    /**
     * A fresh server for each test, stopped after it.
     */
    private val shop = startShop()

    @After fun stop() = shop.stop()

    @Test
    fun routerShowsMyInvitesAndTheRanking() {
        loginAs(shop)
        // A bare activity gives the router something to start from, so its shadow records the
        // intent the router builds.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        RouterManager.routerByConfig(from, """{"name":"InventGiftActivity","type":"","id":""}""")
        // Copies the router intent's extras into the opened page, so it sees what the router would
        // pass.
        val a = open(InventGiftActivity::class.java) { putExtras(shadowOf(from).nextStartedActivity) }
        val text = { id: Int -> a.findViewById<TextView>(id).text.toString() }
        val ranking = a.findViewById<RecyclerView>(R.id.rc_invent_list).adapter as InventGiftListAdapter
        // The count text and the ranking load separately; waiting for both keeps the assertions
        // from racing either one.
        idleUntil { text(R.id.tv_invent_count).isNotEmpty() && ranking.data.isNotEmpty() }
        // 种子里 U0002 用 U0001 的邀请码注册
        assertEquals("已邀请1人 当前排名第1名", text(R.id.tv_invent_count))
        // Progress toward the next reward, counted from the single seeded invite.
        assertEquals("再邀请2人得10元优惠券", text(R.id.tv_next_invent))
        assertEquals(1, (a.findViewById<RecyclerView>(R.id.rc_has_invent).adapter as InventGiftHasInventAdapter).data.size)
        assertEquals(3, (a.findViewById<RecyclerView>(R.id.rc_content).adapter as InventGiftContentAdapter).data.size)
        assertEquals(listOf("酒友小王:1"), ranking.data.map { it.wxName + ":" + it.countNum })
        // 分享给微信好友（这里没有微信）
        a.findViewById<View>(R.id.tv_share_invent).performClick()
        // Tapping share with no WeChat app must leave the page open.
        assertFalse(a.isFinishing)
    }
}
