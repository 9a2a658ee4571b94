/*
 * Binds one coupon card. It fills the value, name, rule, date range and spending threshold, then
 * chooses the backgrounds and text colours from the status string. The status view doubles as the
 * action button.
 */
package com.company.xiaojiuwo.adapter

import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.MyCouponEntity
import com.company.xiaojiuwo.utils.DataUtil

class MyCouponAdapter : BaseQuickAdapter<MyCouponEntity.Data.Coupon, BaseViewHolder>(R.layout.item_my_coupon) {

    override fun convert(helper: BaseViewHolder?, item: MyCouponEntity.Data.Coupon?) {
        // item!! throws on a null coupon. The face value is formatted by DataUtil before display.
        helper?.setText(R.id.price, DataUtil.formatDouble(item!!.face_value))
        helper?.setText(R.id.name, item?.name)
        helper?.setText(R.id.use_rule, item?.use_rule)
        helper?.setText(R.id.time, item?.begin_date + "~" +item?.end_date)
        // The threshold is converted with toInt and placed between 满 and 可用, so 100 becomes
        // "满100可用".
        helper?.setText(R.id.conditionValue, "满" + item?.conditionValue?.toInt() + "可用")
        // Only the unused status, 未使用, is relabelled as the action 去使用. Every other status text is
        // shown unchanged.
        helper?.setText(R.id.status, if (item?.status == "未使用") "去使用" else item?.status)

        val llytBg: LinearLayout? = helper?.getView(R.id.llyt_bg)
        val coupon_btn: TextView? = helper?.getView(R.id.status)

        // Only 未使用 gets the active backgrounds. Every other status, including values not listed
        // below, gets the "not" backgrounds.
        if (item?.status == "未使用") {
            llytBg?.setBackgroundResource(R.mipmap.bg_coupon)
            coupon_btn?.setBackgroundResource(R.drawable.my_coupon)
        } else {
            llytBg?.setBackgroundResource(R.mipmap.bg_coupon_not)
            coupon_btn?.setBackgroundResource(R.drawable.my_coupon_not)
        }

        // The greyed text colour applies only to these three statuses. Any other status, including
        // 未使用 or an unknown value, gets the blue colour, so an unknown status ends up with
        // inactive backgrounds but blue text.
        if (item?.status == "已过期" || item?.status == "已使用" || item?.status == "已作废") {
            helper?.setTextColor(R.id.t1, mContext.resources.getColor(R.color.color_333333))
            helper?.setTextColor(R.id.price, mContext.resources.getColor(R.color.color_333333))
            helper?.setTextColor(R.id.conditionValue, mContext.resources.getColor(R.color.color_333333))
        } else {
            helper?.setTextColor(R.id.t1, mContext.resources.getColor(R.color.color_0085f6))
            helper?.setTextColor(R.id.price, mContext.resources.getColor(R.color.color_0085f6))
            helper?.setTextColor(R.id.conditionValue, mContext.resources.getColor(R.color.color_0085f6))
        }

        // A tap on the status view is reported as a child click to the adapter's listener.
        helper?.addOnClickListener(R.id.status)
    }
}
