/*
 * Binds one order's products: image, title, quantity, and either the unit price or a "买赠" label
 * for gift items. A click on a row opens ProductDetailActivity. The two dividers are chosen from
 * the item's mzCommType and, for type "3", from the next item's type. setDeliveryType must be
 * called before binding; "7" adds a seckill tag to every row.
 */
package com.company.xiaojiuwo.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.OrderDetailEntity
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity

class OrderDetailProductAdapter :
    BaseQuickAdapter<OrderDetailEntity.Data.Orders.OrderDetail, BaseViewHolder>(R.layout.item_order_detail_product) {

    /**
     * The empty default matches no branch, so the seckill tag stays hidden.
     */
    private var deliveryType: String = ""

    override fun convert(helper: BaseViewHolder?, item: OrderDetailEntity.Data.Orders.OrderDetail?) {
        Glide.with(mContext)
            .load("http://images.shop.example/" + item?.imageUrl)
            .into(helper?.getView<ImageView>(R.id.iv_order_product) as ImageView)
        helper.setText(R.id.tv_product_name, item?.itemTitle)
            .setText(R.id.tv_spec, "x ${item?.quantity}")

        // Gift rows, matched by a buy-one-get-one rule or by mzCommType "3", show a label instead
        // of a price.
        if (item?.activityRules == "买一赠一" || item?.mzCommType == "3") {
            helper?.setText(R.id.tv_mb, "买赠")
        } else {
            helper?.setText(R.id.tv_mb, "￥${item?.unitPrice}")
        }
        // A gift item opens its main commodity; any other item opens its own skuId.
        val commodityId = if (item?.mzCommType == "3") {
            item?.mainCommId
        } else {
            item?.skuId
        }
        helper?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mContext.startActivity(
                    Intent(mContext, ProductDetailActivity::class.java)
                        .putExtra("commodityId", commodityId)
                )
            }
        })

        // Position <= size - 2 means a next item exists, so data[position + 1] is in range. With
        // size 3, positions 0 and 1 pass and position 2 takes the else branch, with no divider.
        val position = helper.layoutPosition
        if (position <= data.size - 2) {
            if (item?.mzCommType == "1") {
                helper.setGone(R.id.view_divider_1, true)
                helper.setGone(R.id.view_divider_2, false)
            } else if (item?.mzCommType == "2") {
                helper.setGone(R.id.view_divider_1, false)
                helper.setGone(R.id.view_divider_2, true)
            } else if (item?.mzCommType == "3") {
                // A gift followed by another gift uses divider 1; the last gift in a run uses
                // divider 2.
                if (data[position + 1].mzCommType == "3") {
                    helper.setGone(R.id.view_divider_1, true)
                    helper.setGone(R.id.view_divider_2, false)
                } else {
                    helper.setGone(R.id.view_divider_1, false)
                    helper.setGone(R.id.view_divider_2, true)
                }
            } else {
                helper.setGone(R.id.view_divider_1, false)
                helper.setGone(R.id.view_divider_2, false)
            }
        } else {
            helper.setGone(R.id.view_divider_1, false)
            helper.setGone(R.id.view_divider_2, false)
        }

        // Every row reads the same deliveryType, so the tag shows on all rows or on none.
        when (deliveryType) {
            "7" -> {
                helper.setText(R.id.tv_seckill, "[秒杀]")
                helper.setGone(R.id.tv_seckill, true)
            }
            else -> helper.setGone(R.id.tv_seckill, false)
        }
    }

    fun setDeliveryType(deliveryType: String) {
        this.deliveryType = deliveryType
    }
}
