/*
 * Lists the coupons that can be claimed for one commodity and lets a logged-in user claim them.
 * init reads commodityId from the intent, attaches the adapter to the RecyclerView and loads the
 * list. Tapping a claim button calls couponCommodityAcquire, which clears that row's enable_fetch
 * flag on success and redraws the list. Both requests observe LiveData from the view model and
 * dismiss the dialog as each result arrives.
 */
package com.company.xiaojiuwo.ui.productlist.ui

import android.content.Intent
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.ProductCouponListAdapter
import com.company.xiaojiuwo.manager.PageStatusManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.coupon.MyCouponDetailActivity
import com.company.xiaojiuwo.ui.coupon.MyCouponListActivity
import com.company.xiaojiuwo.ui.productlist.entity.request.CouponCommodityAcquireBean
import com.company.xiaojiuwo.ui.productlist.entity.request.ProductCouponListBean
import com.company.xiaojiuwo.ui.productlist.viewmodel.ProductViewModel
import com.lljjcoder.citylist.Toast.ToastUtils
import kotlinx.android.synthetic.main.activity_product_coupon_list.*

/**
 * 可领取优惠券列表页面
 */
@Deprecated("已使用ProductCouponListDialog对话框实现代替")
class ProductCouponListActivity : BaseActivity() {

    private val viewModel: ProductViewModel by lazy { ProductViewModel() }
    private val adapter: ProductCouponListAdapter by lazy { ProductCouponListAdapter() }

    private var commodityId: String = "" //商品ID

    override fun setContentView(): Int {
        return R.layout.activity_product_coupon_list
    }

    override fun init() {
        // The launching intent is expected to carry commodityId, because both the list request and
        // every claim request are keyed by it.
        commodityId = intent.getStringExtra("commodityId")

        rc_coupon.apply {
            layoutManager = LinearLayoutManager(this@ProductCouponListActivity,LinearLayoutManager.VERTICAL,false)
            adapter = this@ProductCouponListActivity.adapter
        }

        couponCommodityList(commodityId)
    }

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener { finish() }
        // Only taps on tv_get_coupon are handled. A user who is not logged in is sent to the login
        // page and no request is made.
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tv_get_coupon){
                if (!UserInfoManager.isLogin()){ //未登录
                    UserInfoManager.startLoginPage()
                    return@setOnItemChildClickListener
                }
                // A request is sent only when the button's text equals the claim label, so rows
                // whose button shows any other text do nothing.
                if ("立即领取" == (view as TextView).text.toString()) // 立即领取优惠券点击
                    couponCommodityAcquire(
                        commodityId,
                        adapter.data[position].activityId,
                        position
                    )
            }
        }

        // Tapping a row opens the coupon detail page with type 1 and that row's activityId.
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(
                Intent(this, MyCouponDetailActivity::class.java)
                    .putExtra("type", 1)
                    .putExtra("activityId", adapter.data[position].activityId)
            )
        }

        // Opens the user's coupon list with selectPosition 1 and closes this page, so back
        // navigation does not return here.
        tv_my_coupon.setOnClickListener {
            startActivity(
                Intent(
                    this@ProductCouponListActivity,
                    MyCouponListActivity::class.java
                ).putExtra("selectPosition", 1)
            )
            finish()
        }
    }

    /**
     * 可使用优惠券列表
     */
    private fun couponCommodityList(commodityId: String) {
        dialog.show()
        viewModel.couponCommodityList(
            ProductCouponListBean(commodityId, UserInfoManager.getUserId())
        ).observe(this, Observer {
            // A null result or a ret other than 1 leaves the list unchanged, but the dialog is
            // still dismissed below.
            if (it != null) {
                if (it.ret == 1) {
                    if (it.data.isNotEmpty()) {
                        adapter.setNewData(it.data)
                    } else
                        PageStatusManager.showEmpty(this, adapter)
                }
            }
            dialog.dismiss()
        })
    }

    /**
     * 商品优惠券领取
     */
    private fun couponCommodityAcquire(commodityId: String, activityId: String, position: Int) {
        viewModel.couponCommodityAcquire(
            CouponCommodityAcquireBean(
                commodityId, UserInfoManager.getUserId(), activityId
            )
        ).observe(this, Observer {
            if (it != null) {
                if (it.ret == 1) {
                    ToastUtils.showShortToast(this,"领取成功")
                    (adapter.data[position]).enable_fetch = false
                    adapter.notifyDataSetChanged()
                }
            }
            dialog.dismiss()
        })
    }

}
