/*
 * Binds coupons into selectable rows showing the face value, the name and the validity range. Only
 * the row whose adapter position equals currentPosition gets the selected icon.
 */
package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.IfHasCouponEntity

class PaySelectCouponAdapter : BaseQuickAdapter<IfHasCouponEntity.Data.Coupon, BaseViewHolder>(R.layout.item_select_coupon) {
    /**
     * A value of -1 matches no row, so nothing shows as selected; after a change, rows must be
     * rebound before their icons update.
     */
    var currentPosition = -1
    override fun convert(helper: BaseViewHolder?, item: IfHasCouponEntity.Data.Coupon?) {
        // toInt truncates the value, so a face value of 9.9 shows as "¥9".
        helper?.setText(R.id.tv_face_value,"¥${item?.face_value?.toInt()}")
        helper?.setText(R.id.tv_coupon_name,item?.name)
        helper?.setText(R.id.time,"${item?.begin_date}~${item?.end_date}")
        helper?.setImageResource(R.id.iv_is_select,
            if (helper.adapterPosition== currentPosition)R.mipmap.shopping_select else R.mipmap.shopping_unselect)
    }

}
