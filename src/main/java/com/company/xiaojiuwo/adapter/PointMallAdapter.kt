/*
 * Binds point mall entries into rows with an image loaded from the CDN base URL plus the entry's
 * image path, and the product name. The credit cost is truncated to a whole number and followed by
 * the points suffix, so a credit of 150.0 shows as 150积分.
 */
package com.company.xiaojiuwo.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.PointMallEntity

class PointMallAdapter :
    BaseQuickAdapter<PointMallEntity.Data.PointData, BaseViewHolder>(R.layout.item_point_mall) {
    override fun convert(helper: BaseViewHolder?, item: PointMallEntity.Data.PointData?) {
        Glide.with(mContext).load("http://cdn.shop.example/"+item?.creditCommodityImage).into(helper?.getView(R.id.iv_img) as ImageView)
        helper?.setText(R.id.tv_sale_name,item?.commodityName)
        helper?.setText(R.id.tv_info,"${item?.credit?.toInt()}积分")

    }
}
