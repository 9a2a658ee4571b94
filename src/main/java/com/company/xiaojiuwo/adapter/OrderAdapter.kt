/*
 * Renders each order in the list: the creation time, the status text, the action buttons, the
 * delete icon, the split total price and a nested product list. Button visibility depends on the
 * state code, and for states "2", "3" and "5" also on deliveryType or returnType. Pay, customer
 * service, delete and the two check actions reach the host through child-click registration.
 * Tapping a product row opens OrderDetailActivity with the orderId.
 */
package com.company.xiaojiuwo.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.OrderEntity
import com.company.xiaojiuwo.ui.order.OrderDetailActivity
import java.util.Locale

/**
 * @Description: 订单列表Adapter
 */
class OrderAdapter() :
    BaseQuickAdapter<OrderEntity.Data.Order, BaseViewHolder>(R.layout.item_order) {

    /**
     * Keys are state codes as strings. Some codes share a label: "2" and "9", "61" and "62", and
     * "60" and "63".
     */
    val states = mapOf<String, String>(
        "1" to "待付款",
        "2" to "待发货",
        "5" to "已完成",
        "3" to "待收货",
        "7" to "已取消",
        "9" to "待发货",
        "60" to "已退货",
        "61" to "审核中",
        "62" to "审核中",
        "63" to "已退货",
        "64" to "已拒绝",
        "4" to "待评价"
    )


    /**
     * Reads state, deliveryType and returnType once, then sets the status, buttons, delete icon,
     * price and products in that order. tv_status is written twice: first from states, falling
     * back to "已删除", then from the second when block. The second value is the one shown, so state
     * "5" ends as "交易成功".
     */
    override fun convert(helper: BaseViewHolder?, item: OrderEntity.Data.Order?) {
        //订单创建时间
        helper?.setText(R.id.tv_time, item?.createTime)
        //订单状态
        helper?.setText(R.id.tv_status, states[item?.state] ?: "已删除")

        // Branches that only hide activityItem leave each button's visibility as an earlier
        // binding of this recycled row set it.
        val activityItem = helper?.getView<LinearLayout>(R.id.ll_click_item)
        val mTvPayOrder = helper?.getView<TextView>(R.id.tv_pay_order)
        val mTvCheckNum = helper?.getView<TextView>(R.id.tv_check_num)
        val mTvCheckLogistics = helper?.getView<TextView>(R.id.tv_check_logistics)
        val mTvCustomer = helper?.getView<TextView>(R.id.tv_customer)
        val mIvDelete = helper?.getView<ImageView>(R.id.iv_delete)

        var mState = item?.state

        val deliveryType = item?.deliveryType
        val returnType = item?.returnType


        //控制可点击事件
        when (mState) {
            "1" -> {
                activityItem?.visibility = View.VISIBLE
                mTvPayOrder?.visibility = View.VISIBLE
                mTvCustomer?.visibility = View.VISIBLE
                mTvCheckLogistics?.visibility = View.GONE
                mTvCheckNum?.visibility = View.GONE
            }
            "2" -> {
                // For state "2": deliveryType "1" shows customer service only, "2" shows customer
                // service and check-num, and "7" shows check-num only. Any other type hides the
                // action row.
                when (deliveryType) {
                    "1" -> {
                        activityItem?.visibility = View.VISIBLE
                        mTvPayOrder?.visibility = View.GONE
                        mTvCustomer?.visibility = View.VISIBLE
                        mTvCheckLogistics?.visibility = View.GONE
                        mTvCheckNum?.visibility = View.GONE
                    }

                    "2" -> {
                        activityItem?.visibility = View.VISIBLE
                        mTvPayOrder?.visibility = View.GONE
                        mTvCustomer?.visibility = View.VISIBLE
                        mTvCheckLogistics?.visibility = View.GONE
                        mTvCheckNum?.visibility = View.VISIBLE
                    }

                    "7" -> {
                        activityItem?.visibility = View.VISIBLE
                        mTvPayOrder?.visibility = View.GONE
                        mTvCustomer?.visibility = View.GONE
                        mTvCheckLogistics?.visibility = View.GONE
                        mTvCheckNum?.visibility = View.VISIBLE
                    }

                    else -> {
                        activityItem?.visibility = View.GONE
                    }
                }
            }

            "3" -> {
                // For state "3", only deliveryType "2" or "7" shows the check-num action; any
                // other type hides the action row.
                when (deliveryType) {
                    "2", "7" -> {
                        activityItem?.visibility = View.VISIBLE
                        mTvPayOrder?.visibility = View.GONE
                        mTvCustomer?.visibility = View.GONE
                        mTvCheckLogistics?.visibility = View.GONE
                        mTvCheckNum?.visibility = View.VISIBLE
                    }
                    else -> {
                        activityItem?.visibility = View.GONE
                    }
                }
            }

            "5" -> {
                activityItem?.visibility = View.VISIBLE
                mTvPayOrder?.visibility = View.GONE
                mTvCustomer?.visibility = View.GONE
                mTvCheckNum?.visibility = View.GONE
                // A completed order shows the logistics action only when returnType is "1".
                if (returnType == "1") {
                    mTvCheckLogistics?.visibility = View.VISIBLE
                } else {
                    mTvCheckLogistics?.visibility = View.GONE
                }
            }

            "4", "7", "9", "60", "61", "62", "63", "64" -> {
                activityItem?.visibility = View.GONE
            }
            // 未知状态（显示为订单关闭）也不留复用行上的按钮
            else -> activityItem?.visibility = View.GONE
        }

        //订单状态翻译
        when (mState) {
            "1" -> {
                helper?.setText(R.id.tv_status, "待付款")
            }
            "3" -> {
                helper?.setText(R.id.tv_status, "待收货")
            }
            "5" -> {
                helper?.setText(R.id.tv_status, "交易成功")
            }
            "7" -> {
                helper?.setText(R.id.tv_status, "交易取消")
            }
            "2", "9" -> {
                helper?.setText(R.id.tv_status, "待发货")
            }
            "4" -> {
                helper?.setText(R.id.tv_status, "待评价")
            }
            "60", "63" -> {
                helper?.setText(R.id.tv_status, "已退货")
            }
            "61", "62" -> {
                helper?.setText(R.id.tv_status, "审核中")
            }
            "64" -> {
                helper?.setText(R.id.tv_status, "已拒绝")
            }
            else -> {
                helper?.setText(R.id.tv_status, "订单关闭")
            }
        }

        // The delete icon and its divider appear only for finished states: completed, cancelled,
        // returned ("60", "63") or refused ("64").
        if (mState == "5" || mState == "7" || mState == "60" || mState == "63" || mState == "64") {
            mIvDelete?.visibility = View.VISIBLE
            helper?.setVisible(R.id.v_line, true)
        } else {
            mIvDelete?.visibility = View.GONE
            helper?.setVisible(R.id.v_line, false)
        }

        //订单总金额
        helper?.setText(R.id.tv_total, "共${item?.skuQuantity}件,实付金额:")

        // Formatting under Locale.US keeps the separator a dot for the split. For example,
        // realTotal "12.5" becomes "12.50", giving a large "¥ 12." and a small "50".
        val priceParts = String.format(Locale.US, "%.2f", item?.realTotal?.toFloat()).split(".")
        helper?.setText(R.id.tv_price_mini, priceParts[1])
        helper?.setText(R.id.tv_price_large, "¥ ${priceParts[0]}.")
        //产品列表
        val rcyProduct = helper?.getView<RecyclerView>(R.id.rc_detail)

        rcyProduct?.run {
            // Both scroll directions are refused, so the nested list never scrolls on its own
            // inside the order row.
            layoutManager = object : LinearLayoutManager(mContext, RecyclerView.VERTICAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }

                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        }

        // A new product adapter is built on every bind. deliveryType is passed before the data so
        // rows bind with it, and item!! requires a non-null item here.
        val productAdapter = OrderListProductAdapter().also {
            it.setDeliveryType(item!!.deliveryType)
        }

        rcyProduct?.adapter = productAdapter
        productAdapter.setNewData(item?.orderDetail)
        // Any product tap opens this order's detail, not the product's.
        productAdapter.setOnItemClickListener { adapter, view, position ->
            mContext.startActivity(
                Intent(
                    mContext,
                    OrderDetailActivity::class.java
                ).putExtra("orderId", item?.orderId)
            )
        }
        // The host's item-child listener tells these five actions apart by view id.
        helper?.addOnClickListener(R.id.iv_delete)
        helper?.addOnClickListener(R.id.tv_customer)
        helper?.addOnClickListener(R.id.tv_pay_order)
        helper?.addOnClickListener(R.id.tv_check_num)
        helper?.addOnClickListener(R.id.tv_check_logistics)
    }
}
