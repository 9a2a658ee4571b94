/*
 * Shows one pubs activity's commodities. init reads the activity id from the launching Intent,
 * sets up a two-column grid, then asks the view model for the commodity list, sending the current
 * shop id. When a reply with code "0000" arrives, the top image is loaded and the grid is filled.
 * Tapping a grid item opens the product detail screen for that item's commodityId.
 */
package com.company.xiaojiuwo.ui.winehouse.ui

import android.content.Intent

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.ActivityProductAdapter
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.company.xiaojiuwo.ui.winehouse.entity.request.FindPubsActivityCommListBean
import com.company.xiaojiuwo.ui.winehouse.entity.response.FindPubsActivityCommListEntity
import com.company.xiaojiuwo.ui.winehouse.viewmodel.WineHouseViewModel
import kotlinx.android.synthetic.main.activity_wine_house_detail.*

class WineHouseDetailActivity : BaseActivity() {
    private val wineHouseViewModel: WineHouseViewModel by lazy { WineHouseViewModel() }
    private val recommendAdapter: ActivityProductAdapter by lazy { ActivityProductAdapter() }
    // Empty until init reads it from the Intent.
    private var pubsActivityId = ""

    override fun setContentView(): Int {
        return R.layout.activity_wine_house_detail
    }

    override fun init() {
        // The !! throws if the launching Intent has no "pubsActivityId" extra, so every caller
        // must supply it.
        pubsActivityId = intent.getStringExtra("pubsActivityId")!!
        // Grid inside a scrolling page: the grid itself never scrolls
        rcv_commodity.layoutManager = object : GridLayoutManager(this, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        rcv_commodity.adapter = recommendAdapter
        // Runs after the adapter is attached, so the reply always has a grid to fill.
        findPubsActivityCommList(pubsActivityId)
    }

    override fun setListener() {
        toolbar.setOnBackClickListener { finish() }
        super.setListener()
        // position indexes adapter.data, which is the list last passed to setNewData.
        recommendAdapter.setOnItemClickListener { _, view, position ->
            startActivity(
                Intent(this, ProductDetailActivity::class.java)
                    .putExtra(
                        "commodityId",
                        recommendAdapter.data[position].commodityId
                    )
            )
        }
    }


    private fun findPubsActivityCommList(pubsActivityId: String) {
        wineHouseViewModel.findPubsActivityCommList(
            FindPubsActivityCommListBean(
                ShopInfoManager.shopId,
                pubsActivityId
            )
        )
            .observe(this, Observer<FindPubsActivityCommListEntity> {
                // A null reply or any other code leaves the image and grid unchanged, with no
                // message shown.
                if (null != it && it.code == "0000") {
                    Glide.with(this)
                        .load("http://shop.example/" + it.data.commList.photo2).into(iv_image_top)
                    // Replaces the whole list rather than appending, so each new reply shows only
                    // its own items.
                    recommendAdapter.setNewData(it.data.commList.commodityList)
                }
            })

    }

}
