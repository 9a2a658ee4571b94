/*
 * Shows coupon activities in a vertical list under nine category tabs, where each tab position
 * becomes goods_category in one shared CouponListBean and triggers a reload through the view
 * model. init builds the tabs, shows the loading dialog and loads category 0. setListener clears
 * the list and reloads it on every tab change. Tapping an item's tv_desc claims that activity when
 * the user is logged in and the text reads "立即领取", and tapping the row opens
 * MyCouponDetailActivity with type 1 and the activity id.
 */
package com.company.xiaojiuwo.ui.coupon

import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.CouponListAdapter
import com.company.xiaojiuwo.entity.CouponListEntity
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.views.ToolBar
import com.google.android.material.tabs.TabLayout

class CouponListActivity : BaseActivity() {
    val viewModel by lazy {
        createViewModel<CouponListViewModel>()
    }
    /**
     * Built once, so userId and store_id are read from SPUtils when the activity is created; only
     * goods_category changes afterwards.
     */
    var couponListData: CouponListBean = CouponListBean()
    val adapter by lazy {
        createAdapter<CouponListEntity.Data.Activity, CouponListAdapter, CouponListEntity>()
    }

    override fun setContentView(): Int {
        return R.layout.activity_coupon_list
    }

    override fun init() {
        findViewById<RecyclerView>(R.id.rc_coupon).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rc_coupon).adapter = adapter
        findViewById<TabLayout>(R.id.tab).addTab(findViewById<TabLayout>(R.id.tab).newTab().setText("为您推荐"))
        findViewById<TabLayout>(R.id.tab).addTab(findViewById<TabLayout>(R.id.tab).newTab().setText("啤酒"))
        findViewById<TabLayout>(R.id.tab).addTab(findViewById<TabLayout>(R.id.tab).newTab().setText("白酒"))
        findViewById<TabLayout>(R.id.tab).addTab(findViewById<TabLayout>(R.id.tab).newTab().setText("葡萄酒"))
        findViewById<TabLayout>(R.id.tab).addTab(findViewById<TabLayout>(R.id.tab).newTab().setText("洋酒"))
        findViewById<TabLayout>(R.id.tab).addTab(findViewById<TabLayout>(R.id.tab).newTab().setText("饮品"))
        findViewById<TabLayout>(R.id.tab).addTab(findViewById<TabLayout>(R.id.tab).newTab().setText("清酒"))
        findViewById<TabLayout>(R.id.tab).addTab(findViewById<TabLayout>(R.id.tab).newTab().setText("茶"))
        findViewById<TabLayout>(R.id.tab).addTab(findViewById<TabLayout>(R.id.tab).newTab().setText("酒具"))
        findViewById<TabLayout>(R.id.tab).getTabAt(0)?.select()
        // The dialog is closed in getData's observer when a result arrives.
        getDialog().show()
        getData(0)
    }

    override fun setListener() {
        super.setListener()
        findViewById<TabLayout>(R.id.tab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Emptying the list first keeps the previous category's coupons off screen while
                // the new request runs; notifyDataSetChanged is needed because clearing the
                // backing list does not redraw the RecyclerView by itself.
                adapter.data.clear()
                adapter.notifyDataSetChanged()
                tab?.let { getData(it.position) }
            }

        })
        findViewById<ToolBar>(R.id.toolbar).setOnBackClickListener { finish() }
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tv_desc -> {

                    // Logged-out users are sent to the login page instead, and the labeled return
                    // leaves only this click handler.
                    if (!UserInfoManager.isLogin()) {
                        UserInfoManager.startLoginPage()
                        return@setOnItemChildClickListener
                    }
                    // Only the "立即领取" label starts an acquisition; any other text on tv_desc is
                    // ignored.
                    if ("立即领取" == (view as TextView).text.toString()) {
                        viewModel.couponAcquire(CouponACquireBean(adapter.data[position].activity_id)).observe(this@CouponListActivity, CouponAcquireObserver(this@CouponListActivity, position))
                    }
                }
            }
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(this, MyCouponDetailActivity::class.java).putExtra("type", 1).putExtra("activityId", (adapter.data?.get(position) as CouponListEntity.Data.Activity).activity_id))
        }
        findViewById<TextView>(R.id.tv_my_coupon).setOnClickListener {
            // This screen finishes after the launch, so pressing back does not return here.
            startActivity(Intent(this,MyCouponListActivity::class.java).putExtra("selectPosition",1))
            finish()
        }
    }

    fun getData(index: Int) {
        // Mutates the shared bean, so for example tab position 2 sends goods_category 2.
        couponListData.goods_category = index
        viewModel.coupon(couponListData).observe(this, Observer {
            it?.let {
                // A ret of 1 counts as success; any other ret leaves the adapter as it was, which
                // after a tab switch means an empty list.
                if (it.ret == 1) {
                    adapter.setNewData(it.data.activities)
                }
            }
            // Runs for null and failed results too, so any emitted result closes the dialog.
            getDialog().dismiss()
        })
    }
}
