/*
 * Shows a bottom sheet listing the coupons of one commodity and lets the user claim one. start
 * caches the context, binds the shared adapter to a vertical list, sets the claim-button handler,
 * loads the data and shows the dialog. A tap on the claim button sends a user who is not logged in
 * to the login page. Otherwise couponCommodityAcquire asks the view model, observes the result
 * with the cached context as lifecycle owner, and on ret 1 marks that row as not fetchable and
 * refreshes the list.
 */
package com.company.xiaojiuwo.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.ProductCouponListAdapter
import com.company.xiaojiuwo.entity.ProductCouponListEntity
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.productlist.entity.request.CouponCommodityAcquireBean
import com.company.xiaojiuwo.ui.productlist.viewmodel.ProductViewModel
import com.company.xiaojiuwo.utils.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * As a singleton, its context, view model and adapter are shared by every call to start, and each
 * call overwrites the cached context.
 */
object ProductCouponListDialog {

    /**
     * 缓存context
     *
     */
    private var context: Context? = null

    /**
     * ProductViewModel
     *
     */
    private val viewModel: ProductViewModel by lazy { ProductViewModel() }

    /**
     * Adapter
     *
     */
    private val adapter by lazy {

        // One adapter serves every dialog shown; each start sets its click listener again and
        // replaces its rows with setNewData.
        ProductCouponListAdapter()
    }

    // 启动
    fun start(context: Context, data: ArrayList<ProductCouponListEntity.Data>, commodityId: String) {

        // 缓存context
        this.context = context

        // 根view
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_product_coupon_list, null)

        // 设置recyclerView
        val recyclerView = root.findViewById<RecyclerView>(R.id.rc_coupon)
        // Vertical and not reversed, so coupons appear top to bottom in the order of the given
        // list.
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter

        // 立即领取的点击事件
        adapter.setOnItemChildClickListener { _, view, position ->

            // 立即领取的点击事件
            when(view.id) {

                // 立即领取的点击事件
                R.id.btn_coupon -> {

                    // 是否登錄
                    if (UserInfoManager.isLogin().not()) {

                        // 跳转登录页
                        UserInfoManager.startLoginPage()

                        // Returns from the click lambda only, so no claim request is sent until
                        // the user logs in.
                        return@setOnItemChildClickListener

                    }

                    // The action depends on the button's current text: only the exact label "立即领取"
                    // sends a claim, and any other text does nothing.
                    when ((view as TextView).text.toString()) {

                        // 立即领取
                        "立即领取" -> {

                            // 优惠券领取
                            couponCommodityAcquire(
                                commodityId,
                                adapter.data[position].activityId,
                                position
                            )

                        }
                    }

                }

            }

        }

        // 设置数据
        adapter.setNewData(data)

        // 底边dialog对象
        val dialog = BottomSheetDialog(context)

        // 设置view
        dialog.setContentView(root)

        // 显示dialog
        dialog.show()

    }

    /**
     * 优惠券领取
     *
     * @param commodityId String
     * @param activityId String
     * @param position Int
     */
    private fun couponCommodityAcquire(commodityId: String, activityId: String, position: Int) {

        // 优惠券领取
        viewModel.couponCommodityAcquire(
            CouponCommodityAcquireBean(
                commodityId,
                UserInfoManager.getUserId(),
                activityId
            )
        ).observe(
            (context as LifecycleOwner), { response ->

                // 领取不为空
                if (response != null) {

                    // 返回值为成功
                    if (response.ret ==
                        1
                    ) {

                        // 显示成功 Toast
                        ToastUtils.showShort("领取成功")

                        // 标记为已领取
                        adapter.data[position].enable_fetch = false

                        // adapter刷新
                        adapter.notifyDataSetChanged()

                    }

                }

            }
        )

    }

}
