/*
 * Checks the search page together with the search history that the server keeps for the logged-in
 * user. One test searches a term, follows the hand-off to the product list and confirms that the
 * server stored the term. It then reopens search, sees the term in the history, clears the history
 * through the confirm dialog, and finally taps a hot word. Results are checked in two places: in
 * the UI tags and in the server's stored history.
 */
package com.company.xiaojiuwo.ui.search

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.idleUntil
import com.company.xiaojiuwo.loginAs
import com.company.xiaojiuwo.open
import com.company.xiaojiuwo.startShop
import com.company.xiaojiuwo.ui.productlist.ui.ProductListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** 搜索：热门词与本人的历史词，搜过的词下次出现在历史里，确认后清空历史 */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    private val shop = startShop()

    @After fun stop() = shop.stop()

    /**
     * Reads the text of each child of a tag container, in order. It assumes every child is a
     * TextView.
     */
    private fun SearchActivity.tags(id: Int) = findViewById<ViewGroup>(id).let { g -> (0 until g.childCount).map { (g.getChildAt(it) as TextView).text.toString() } }
    /**
     * Reads the history straight from the server record for U0001, so the assertions check what
     * was stored and not what the page shows.
     */
    private fun history() = shop.state().users["U0001"]!!.searchHistory

    @Test
    fun searchedTermShowsInHistoryNextTimeUntilCleared() {
        loginAs(shop)
        val first = open(SearchActivity::class.java)
        idleUntil { first.tags(R.id.hot_search).isNotEmpty() }
        assertEquals(listOf("啤酒", "白酒", "威士忌", "橙汁"), first.tags(R.id.hot_search))
        // With no history yet, the history section stays hidden.
        assertEquals(View.GONE, first.findViewById<View>(R.id.history_search).visibility)

        first.findViewById<EditText>(R.id.et).setText("白酒")
        first.findViewById<View>(R.id.search).performClick()
        val search = shadowOf(first).nextStartedActivity
        assertEquals(ProductListActivity::class.java.name, search.component!!.className)
        assertEquals("白酒", search.getStringExtra("content"))
        assertTrue(first.isFinishing)
        val list = Robolectric.buildActivity(ProductListActivity::class.java, search).setup().get()
        idleUntil { list.productListAdapter.data.isNotEmpty() }
        assertEquals(setOf("浓香白酒", "酱香白酒", "浓香白酒礼品卡"), list.productListAdapter.data.map { it.commodityName }.toSet())
        // After one search the stored history holds exactly that one term.
        assertEquals(listOf("白酒"), history())

        val again = open(SearchActivity::class.java)
        idleUntil { again.tags(R.id.history_search).isNotEmpty() }
        assertEquals(listOf("白酒"), again.tags(R.id.history_search))
        again.findViewById<View>(R.id.delete_history).performClick()
        // The history is cleared only after `tv_confirm` in the newest dialog is tapped; tapping
        // the delete icon alone only opens that dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        idleUntil { again.findViewById<View>(R.id.history_search).visibility == View.GONE }
        assertEquals(emptyList<String>(), history())

        // 点热门词即以它搜索
        again.findViewById<ViewGroup>(R.id.hot_search).getChildAt(2).performClick()
        // Child 2 of `hot_search` is the third hot word in the list asserted at the start, so the
        // search launched with it must carry that word.
        assertEquals("威士忌", shadowOf(again).nextStartedActivity.getStringExtra("content"))
    }
}
