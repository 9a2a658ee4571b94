/*
 * Fills each cut-price order row with the product image (the server host plus imageUrl), title,
 * name, current price, quantity and creation time. It then turns the pair of state and column1
 * into a status label, and uses the same pair to show either the pay button or the use-now button.
 * Clicks on the use-now button are passed on through the adapter's child-click listener.
 */
package com.company.xiaojiuwo.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.CutPriceEntity

class CutPriceAdapter : BaseQuickAdapter<CutPriceEntity.Data.Order, BaseViewHolder>(R.layout.item_cut_price) {
    override fun convert(helper: BaseViewHolder?, item: CutPriceEntity.Data.Order?) {
        // The cast throws if helper is null, so every later helper call in this method runs on a
        // non-null holder through smart casting.
        Glide.with(mContext).load("http://shop.example/" + item?.imageUrl).into(helper?.getView<ImageView>(R.id.iv_product_img) as ImageView)
        helper.setText(R.id.tv_product_title, item?.itemTitle)
        helper.setText(R.id.tv_product_name, item?.column2)
        helper.setText(R.id.tv_product_price_now, "¥ " + item?.realTimePrice)
        helper.setText(R.id.tv_count_info, "x " + item?.quantity)
        helper.setText(R.id.tv_time_info, item?.create_time)
        var state = ""
        // For states "1" and "2", column1 picks the label: "1" and "2" each have their own label,
        // and any other value, null included, gets the shared fallback label. States "3" and "4"
        // ignore column1, and any other state leaves the label empty.
        when (item?.state) {
            "1" -> {
                when (item.column1) {
                    "1" -> {
                        state = "已参与"
                    }
                    "2" -> {
                        state = "砍价结束"
                    }
                    else -> {
                        state = "支付超时"
                    }
                }
            }
            "2" -> {
                when (item.column1) {
                    "1" -> {
                        state = "待付款"
                    }
                    "2" -> {
                        state = "砍价结束"
                    }
                    else -> {
                        state = "支付超时"
                    }
                }
            }
            "3" -> {
                state = "待使用"
            }
            "4" -> {
                state = "已完成"
            }
        }
        helper.setText(R.id.tv_status, state)
        // The first two branches have the same effect: tv_go_pay is shown for state "1" or "2"
        // unless column1 is "3". For example, state "2" with column1 "1" shows the pay button and
        // hides use-now. Only state "3" shows use-now, and every other case hides both.
        if (item?.state == "2" && item.column1 != "3") {
            helper.setGone(R.id.tv_go_pay, true)
            helper.setGone(R.id.shape_apply_use_now, false)
        } else if (item?.state == "1" && item.column1 != "3") {
            helper.setGone(R.id.tv_go_pay, true)
            helper.setGone(R.id.shape_apply_use_now, false)
        } else if (item?.state == "3") {
            helper.setGone(R.id.tv_go_pay, false)
            helper.setGone(R.id.shape_apply_use_now, true)
        } else {
            helper.setGone(R.id.tv_go_pay, false)
            helper.setGone(R.id.shape_apply_use_now, false)
        }
        // The listener is registered on every bind, even when the view is gone, so it also covers
        // recycled rows that later become state "3".
        helper.addOnClickListener(R.id.shape_apply_use_now)
    }
}
