/*
 * Binds one coupon row. The face value, type, name and usage rule are copied into text views, and
 * the action button is styled as either fetchable or already fetched according to the item's
 * enable_fetch flag. Clicks on the button reach the adapter's child click listener through
 * addOnClickListener.
 */
package com.company.xiaojiuwo.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.ProductCouponListEntity

class ProductCouponListAdapter :
    BaseQuickAdapter<ProductCouponListEntity.Data, BaseViewHolder>(R.layout.item_product_coupon_list) {

    override fun convert(helper: BaseViewHolder?, item: ProductCouponListEntity.Data) {
        // The face value is turned into text, so a null value shows as "null".
        helper?.setText(R.id.tv_price, "${item.activityFaceValue.toString()}")
        helper?.setText(R.id.tv_condition, item.activityType)
        helper?.setText(R.id.price_desc, item.activityName)
        helper?.setText(R.id.name_desc, item.activityUseRule)
        val button = helper?.getView<TextView>(R.id.btn_coupon)
        // Both branches set the text, colour, background and clickability, so a recycled button
        // never keeps the other state.
        if (item.enable_fetch) {
            button?.text = "立即领取"
            button?.setTextColor(mContext.resources.getColor(R.color.white))
            button?.background = mContext.resources.getDrawable(R.drawable.coupon_un_select)
            button?.isClickable = true
        } else {
            button?.text = "已领取"
            button?.setTextColor(mContext.resources.getColor(R.color.color_0085f6))
            button?.background = mContext.resources.getDrawable(R.drawable.coupon_select)
            button?.isClickable = false
        }
        helper?.addOnClickListener(R.id.btn_coupon)
    }

}
