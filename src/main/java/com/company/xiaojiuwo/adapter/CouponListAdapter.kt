/*
 * Binds a coupon activity: the face value formatted by DataUtil, type, name and rule. The
 * remaining percentage is shown both as text and on the progress bar. The claim button's text,
 * colours and clickability depend on whether the user may still fetch the coupon. Taps on the
 * button go to the adapter's child click listener.
 */
package com.company.xiaojiuwo.adapter

import android.widget.ProgressBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.CouponListEntity
import com.company.xiaojiuwo.utils.DataUtil

class CouponListAdapter : BaseQuickAdapter<CouponListEntity.Data.Activity, BaseViewHolder>(R.layout.item_coupon_list) {

    override fun convert(helper: BaseViewHolder?, item: CouponListEntity.Data.Activity?) {
        helper?.setText(R.id.price, DataUtil.formatDouble(item!!.face_value))
        helper?.setText(R.id.tv_title, item?.coupon_type)
        helper?.setText(R.id.price_desc, item?.coupon_name)
        helper?.setText(R.id.name_desc, item?.use_rule)
        helper?.setText(R.id.tv_left, "剩余${item?.dispatch_total_rate}%")

        val tv_desc = helper?.getView<TextView>(R.id.tv_desc)
        val progressBar = helper?.getView<ProgressBar>(R.id.progressBar)
        // The same rate drives both the label and the bar: a rate of 40 shows "剩余40%" and sets the
        // progress to 40.
        progressBar?.progress = item?.dispatch_total_rate?.toInt()!!

        // The comparison with true treats a null flag like false, so the coupon is drawn as
        // already claimed and not clickable.
        if (item!!.user_enable_fetch == true) {
            tv_desc?.text = "立即领取"
            tv_desc?.setTextColor(mContext.resources.getColor(R.color.white))
            tv_desc?.background = mContext.resources.getDrawable(R.drawable.coupon_un_select)
            tv_desc?.isClickable = true
        } else {
            tv_desc?.text = "已领取"
            tv_desc?.setTextColor(mContext.resources.getColor(R.color.color_0085f6))
            tv_desc?.background = mContext.resources.getDrawable(R.drawable.coupon_select)
            tv_desc?.isClickable = false
        }
        helper?.addOnClickListener(R.id.tv_desc)
    }
}
