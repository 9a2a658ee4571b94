/*
 * Binds one group-buy order per row, showing the date, state, product thumbnail from the fixed
 * host prefix, name, quantity and paid amount. Three action labels have visibility that follows
 * flags on the order, and each reports taps through the adapter's child-click listener.
 */
package com.company.xiaojiuwo.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.groupbuyorder.GroupOrderListEntity

class GroupOrderAdapter : BaseQuickAdapter<GroupOrderListEntity.Data.Order, BaseViewHolder>(R.layout.item_group_order) {
    override fun convert(helper: BaseViewHolder, item: GroupOrderListEntity.Data.Order) {
        helper.setText(R.id.tv_order_date, item.orderDate)
        helper.setText(R.id.order_state, item.orderState)
        Glide.with(mContext).load("http://mall.shop.example/${item.thumbPhoto}").into(helper.getView<View>(R.id.iv_head) as ImageView)
        helper.setText(R.id.tv_name, item.commodityName)
        helper.setText(R.id.tv_size, "数量：x${item.commoditySize}")
        // The amount is formatted to two decimals in the default locale, e.g. 12.5 becomes
        // "实付￥12.50".
        val price = String.format("%.2f", item.orderAmount)
        helper.setText(R.id.tv_price, "实付￥$price")
        // setGone shows a view when its condition holds and sets it GONE otherwise, so only a flag
        // equal to 1 shows its label.
        helper.apply {
            setGone(R.id.tv_tag_group, item.unifiedOrder == 1)
            setGone(R.id.tv_check_logistics, item.shareInstance == 1)
            setGone(R.id.tv_check_num, item.deliveryCode == 1)
        }
        helper.addOnClickListener(R.id.tv_check_logistics)
        helper.addOnClickListener(R.id.tv_tag_group)
        helper.addOnClickListener(R.id.tv_check_num)
    }
}
