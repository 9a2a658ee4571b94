/*
 * Shows a flash-sale screen with a banner image, a horizontal row of session tabs and a vertical
 * list of the selected session's goods. Each refresh reloads the banner and the list. The list
 * response rebuilds the tabs, picks the selected session, and sets the status text and countdown
 * from the server's current time. The selected id is kept in phaseId and resolved through the tab
 * adapter's data, so lookups find a session only after a list response has filled that adapter.
 */
package com.company.xiaojiuwo.ui.flashsale.ui

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.flashsale.adapter.FlashSaleAdapter
import com.company.xiaojiuwo.ui.flashsale.adapter.FlashSaleTimeAdapter
import com.company.xiaojiuwo.ui.flashsale.entity.request.FlashSaleActivityListBean
import com.company.xiaojiuwo.ui.flashsale.entity.response.FlashSaleActivityListEntity
import com.company.xiaojiuwo.ui.flashsale.viewmodel.FlashSaleViewModel
import com.company.xiaojiuwo.ui.home.entity.request.TypeInfo
import com.company.xiaojiuwo.ui.home.viewmodel.HomeViewModel
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.company.xiaojiuwo.ui.vip.ui.VipActivity
import com.company.xiaojiuwo.utils.TimeUtils
import kotlinx.android.synthetic.main.activity_flash_sale.*

class FlashSaleActivity : BaseActivity() {
    override fun setContentView(): Int {
        return R.layout.activity_flash_sale
    }

    override fun init() {
        // A missing extra becomes an empty id; the list response handler then resolves it to a
        // real session.
        phaseId = intent.getStringExtra("phaseId") ?: ""
        // Gestures are off, so reloads come only from onResume, tab taps and the countdown end.
        refresh.setEnableRefresh(false)
        refresh.setEnableLoadMore(false)
        rv_flash_sale_time.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_flash_sale_time.adapter = timeAdapter
        rv_flash_sale.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_flash_sale.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first showing and again on every return, for example after leaving for the
        // VIP or product detail screens.
        refresh()
    }

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener { finish() }
        refresh.setOnRefreshListener { refresh() }
        // Only the id is stored here. The tab highlight and the goods list change when the
        // response arrives, and the handler may replace an id that is missing from the returned
        // tabs.
        timeAdapter.setOnItemClickListener { _, _, position ->
            phaseId = timeAdapter.data[position].phaseId
            flashSaleActivityList(phaseId)
        }
        adapter.setOnItemClickListener { _, _, position ->
            val currentTime = TimeUtils.currentTime(getSelectedData(phaseId)!!.beginTime, getSelectedData(phaseId)!!.endTime, nowTime)
            if (currentTime != 0) {
                return@setOnItemClickListener
            }
            // When userLimit is "0", a user whose VIP status is not "1" goes to the VIP screen
            // instead of the product.
            if (adapter.data[position].userLimit == "0" && UserInfoManager.getUserVipStatus() != "1") {
                startActivity(Intent(this, VipActivity::class.java))
                return@setOnItemClickListener
            }
            startActivity(Intent(this, ProductDetailActivity::class.java)
                .putExtra("commodityId","")
                .putExtra("type",1)
                .putExtra("activityId", adapter.data[position].activityId))
        }
        // Reloading when the countdown ends recomputes the status text and starts the next
        // countdown.
        cdv.setOnCountdownEndListener {
            refresh()
        }
    }

    private val viewModel by lazy { FlashSaleViewModel() }
    private val homeViewModel by lazy { HomeViewModel() }
    private var phaseId = ""
    // Server time from the latest list response; all timing checks use it instead of the device
    // clock.
    private var nowTime = ""
    private val timeAdapter by lazy { FlashSaleTimeAdapter() }
    private val adapter by lazy { FlashSaleAdapter() }

    private fun refresh() {
        bannerInfo()
        flashSaleActivityList(phaseId)
    }

    //闪抢列表接口
    private fun flashSaleActivityList(phaseId: String) {
        viewModel.flashSaleActivityList(FlashSaleActivityListBean(phaseId = phaseId)).observe(this) {
            try {
                if (it?.ret == 1) {
                    nowTime = it.data.nowTime
                    // 未带场次（首页秒杀条未加载）时，服务端答当前场次的商品：选中它们的场次；
                    // 场次不在场次表里（或本场没有商品）时选第一场
                    val selectedPhaseId = phaseId.ifEmpty { it.data.activity.firstOrNull()?.phaseId ?: "" }
                        .takeIf { id -> it.data.phase.any { p -> p.phaseId == id } } ?: it.data.phase.firstOrNull()?.phaseId ?: ""
                    // Example: phaseId is empty, the goods belong to "b" and the tabs are
                    // ["a","b"], so "b" is chosen. If the goods belong to "x", "a" is chosen. With
                    // no tabs the result is empty.
                    this.phaseId = selectedPhaseId
                    //添加时间列表
                    timeAdapter.setNewData(it.data.phase)
                    // The tabs must be set before getSelectedData below, because that lookup scans
                    // this adapter's list.
                    timeAdapter.setSelectedId(selectedPhaseId, nowTime)
                    timeAdapter.notifyDataSetChanged()
                    //添加已选时间数据
                    val selectedData = getSelectedData(selectedPhaseId)!!
                    val currentTime =
                        TimeUtils.currentTime(selectedData.beginTime, selectedData.endTime, nowTime)
                    // Stopping first keeps the previous session's countdown from running on after
                    // the selection changes.
                    cdv.stop()
                    when (currentTime) {
                        0 -> {//抢购中
                            tv_status.text = "抢购中"
                            tv_time_hint.text = "还剩"
                            val currentTimeResidue = TimeUtils.currentTimeResidue(nowTime, selectedData.endTime)
                            // A remainder of zero or less hides the timer row instead of starting
                            // a countdown.
                            if(currentTimeResidue>0){
                                cdv.start(currentTimeResidue)
                                rl_time.visibility = View.VISIBLE
                            }else{
                                rl_time.visibility = View.GONE
                            }
                        }
                        -1 -> {//即将开始
                            tv_status.text = "即将开始"
                            tv_time_hint.text = "距离开始"
                            val currentTimeResidue = TimeUtils.currentTimeResidue(nowTime, selectedData.beginTime)
                            if(currentTimeResidue>0){
                                cdv.start(currentTimeResidue)
                                rl_time.visibility = View.VISIBLE
                            }else{
                                rl_time.visibility = View.GONE
                            }
                        }
                        else -> {
                            rl_time.visibility = View.GONE
                        }
                    }
                    // getSelectedIndex returns 0 when no tab matches, so an unmatched id scrolls
                    // to the first tab.
                    rv_flash_sale_time.scrollToPosition(getSelectedIndex(selectedPhaseId))
                    //添加抢购列表
                    adapter.setTimeData(selectedData, it.data.nowTime)
                    adapter.setNewData(it.data.activity)
                }
                refresh.finishRefresh()
				dialog.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun bannerInfo() {
        homeViewModel.bannerInfo(TypeInfo("8")).observe(this, {
            // Only the first banner is shown, and only when the code is "0000" and the list is
            // non-empty; otherwise the current image stays.
            if (it != null && it.code == "0000" && it.data.bannerList.isNotEmpty()) {
                // Both caches are skipped, so each refresh downloads the image again.
                Glide.with(this)
                    .load("http://images.example/" + it.data.bannerList[0].bannerPicture)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(iv_top)
            }
        })
    }

    // Returns null when no tab matches, including before the first list response has filled the
    // adapter.
    private fun getSelectedData(phaseId: String): FlashSaleActivityListEntity.Data.Phase? {
        timeAdapter.data.forEach {
            if (it.phaseId == phaseId) {
                return it
            }
        }
        return null
    }

    private fun getSelectedIndex(phaseId: String): Int {
        timeAdapter.data.forEachIndexed { index, phase ->
            if (phase.phaseId == phaseId) {
                return index
            }
        }
        return 0
    }
}
