/*
 * Binds a price-cut activity card: a photo from a relative path, the activity and product names,
 * the floor price, the struck original price and the browse count. No child clicks are registered.
 */
package com.company.xiaojiuwo.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.home.entity.response.HomeCutBannerEntity

class CutActiveAdapter : BaseQuickAdapter<HomeCutBannerEntity.Data.CutData, BaseViewHolder>(R.layout.item_cut_active) {
    override fun convert(helper: BaseViewHolder?, item: HomeCutBannerEntity.Data.CutData?) {
        Glide.with(mContext).load("http://mall.example/" + item?.commActivityPhoto).into(helper?.getView<ImageView>(R.id.iv_active_pic) as ImageView)

        helper?.setText(R.id.tv_active_name, item?.commName)
        helper?.setText(R.id.tv_product_title, item?.commActivityName)

        helper?.setText(R.id.tv_floor_price, "¥" + item?.commFloorPrice)
        val tv_origin = helper?.getView<TextView>(R.id.tv_origin)
        // Assigning flags replaces the whole flag set with strike-through alone.
        tv_origin?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG;   //中划线
        tv_origin?.text = "¥" + item?.commOriginalPrice

        // For example, a browseNum of 12 is shown as "浏览次数:12".
        helper?.setText(R.id.tv_browse, "浏览次数:${item?.browseNum}")
    }
}
