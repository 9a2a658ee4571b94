/*
 * Shows one activity's commodities in a two-column grid, with one tab per activity category, a
 * banner image, a share button and a shopping-cart badge. init puts the activityId extra and an
 * empty category id into the shared request object, then getCommodityList fetches. The first
 * successful response builds the tabs. Each later tab change writes that tab's category id into
 * the same request object and fetches again. Adding to the cart requires login and is blocked
 * while a request is in flight; on success it refreshes the cart total, which the count observer
 * shows in the badge.
 */
package com.company.xiaojiuwo.ui.find

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.ActivityProductAdapter
import com.company.xiaojiuwo.entity.HomeJpEntity
import com.company.xiaojiuwo.entity.ShareInfoEntity
import com.company.xiaojiuwo.listener.TabLayoutListener
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.dialog.ShareDialog
import com.company.xiaojiuwo.ui.home.entity.request.HomeLifeBean
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.company.xiaojiuwo.ui.shoppingcar.AddShoppingCarBean
import com.company.xiaojiuwo.ui.shoppingcar.ShoppingCarCountBean
import com.company.xiaojiuwo.utils.ToastUtils
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_find_active_list.*

class FindActiveListActivity : BaseActivity() {

    // Index of the selected tab, starting at 0. While the tabs are built, TabLayout selects the
    // first tab added, which fires onTabSelected with position 0; because this equals 0, that call
    // returns without a second fetch.
    private var currentPosition = 0
    // True while an add-to-cart request is pending, so extra taps on the add button return early
    // until the response arrives.
    private var isAddCar = false

    private val viewModel: FindViewModel by lazy {
        FindViewModel()
    }

    private val adapter: ActivityProductAdapter by lazy {
        ActivityProductAdapter()
    }

    // A single request object reused by every fetch; init and tab selection change its fields
    // rather than creating a new one.
    private var data = HomeLifeBean(ShopInfoManager.getShopId(), "")
    // Categories from the latest response. Tab n maps to activityListInfo[n], so the tabs and this
    // list must keep the same order.
    private var activityListInfo: ArrayList<HomeJpEntity.Data.Activity.ActivityX> = arrayListOf()
    // True until the first successful response builds the tabs; later responses keep the existing
    // tabs.
    private var isFirst = true

    override fun setContentView(): Int = R.layout.activity_find_active_list

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener { finish() }
        tab.addOnTabSelectedListener(object : TabLayoutListener() {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                super.onTabSelected(tab)
                if (currentPosition == tab?.position) {
                    return
                }
                currentPosition = tab?.position!!
                // Example: selecting tab 2 sets the category id to activityListInfo[2].id. The
                // grid is then cleared so the old items disappear before the new list arrives.
                data.activityClassifyId = activityListInfo[tab?.position!!].id
                adapter.data.clear()
                adapter.notifyDataSetChanged()
                getCommodityList()
            }
        })
        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                App.findList.add(this)
                startActivity(
                    Intent(this, ProductDetailActivity::class.java)
                        .putExtra(
                            "commodityId",
                            (adapter.data[position] as HomeJpEntity.Data.Activity.Commodity).commodityId
                        )
                )
            }
        adapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.iv_add_car -> {
                        if (!UserInfoManager.isLogin()) {
                            UserInfoManager.startLoginPage()
                            return@OnItemChildClickListener
                        }
                        // Reads commodityId from the activity's adapter property rather than from
                        // the lambda parameter.
                        addToShoppingCar(this.adapter.data[position].commodityId)
                    }
                }
            }
        iv_go_to_shopping_car.setOnClickListener {
            JumpHomeManager.jumpTo.postValue(2)
            finish()
        }
        share.setOnClickListener {
            // The share title is the selected tab's text. The link carries only data.activityId,
            // so every tab shares the same activity link.
            ShareDialog.start(
                this,
                ShareInfoEntity(
                    tab.getTabAt(tab.selectedTabPosition)?.text.toString(),
                    "我在品鉴酒坊【佳酿市集】发现一款好喝的酒，我猜你一定也想尝一尝！",
                    "",
                    "https://m.shop.example/#/activity?id=${data.activityId}"
                )
            )
        }
    }

    override fun init() {
        rc_find_active.layoutManager = GridLayoutManager(this, 2)
        rc_find_active.adapter = adapter
        // The first request has an empty category id; its response supplies the categories used to
        // build the tabs.
        data.activityClassifyId = ""
        data.activityId = intent.getStringExtra("activityId")
        shoppingCarCountObserve()
        // The dialog is dismissed in the getCommodityList observer on both success and failure.
        dialog.show()
        getCommodityList()
    }

    private fun getCommodityList() {
        // Each call observes a new LiveData returned by the view model, bound to this activity's
        // lifecycle.
        viewModel.commodityList(data).observe(this, Observer {
            // "0000" is the success code checked by every response handler in this class.
            if (it != null && it.code == "0000") {
                activityListInfo = it.data.activity.activityList as ArrayList<HomeJpEntity.Data.Activity.ActivityX>
                if (isFirst) {
                    tab.removeAllTabs()
                    activityListInfo.forEach {
                        tab.addTab(tab.newTab().setText(it.name))
                    }
                    isFirst = false
                }
                Glide.with(this).load("http://mall.shop.example/${it.data.activity.activityPhoto}").into(iv_icon)
                adapter.setNewData(it.data.activity.commodityList)
            } else {
                // On failure the grid keeps its current items, which a tab change has already
                // cleared, and a toast reports that there is no data.
                adapter.notifyDataSetChanged()
                ToastUtils.showShort("暂无数据")
            }
            dialog.dismiss()
        })
    }

    private fun shoppingCarCountObserve() {
        ShoppingCarCountManager.count.observe(this, Observer {
            // Hides the badge for null, empty or "0"; any other string is shown as it is.
            if (it.isNullOrEmpty() || it == "0") {
                tv_shop_num.visibility = View.GONE
            } else {
                tv_shop_num.visibility = View.VISIBLE
            }
            tv_shop_num.text = it
        })
    }

    private fun addToShoppingCar(commodityId: String) {
        if (isAddCar) return
        isAddCar = true
        ShoppingCarCountManager.addToShoppingCar(AddShoppingCarBean(commodityId = commodityId))
            .observe(this, Observer {
                if (it != null) {
                    it.msg?.let { msg -> ToastUtils.showShort(msg) }
                }
                if (it?.code == "0000") {
                    // Only a successful add refreshes the total; the new total reaches the badge
                    // through ShoppingCarCountManager.count.
                    getShoppingCarTotalCount()
                }
                // Reset on every response, including a failure or null, so the add button works
                // again.
                isAddCar = false
                dialog.dismiss()
            })
    }

    private fun getShoppingCarTotalCount() {
        ShoppingCarCountManager.getShoppingCarTotalCount(ShoppingCarCountBean())
            .observe(this, Observer {
                if (it != null && it.code == "0000") {
                    // Posting to the shared count updates every observer of it, including this
                    // page's badge.
                    ShoppingCarCountManager.count.postValue(it.data.number)
                }
            })
    }

}
