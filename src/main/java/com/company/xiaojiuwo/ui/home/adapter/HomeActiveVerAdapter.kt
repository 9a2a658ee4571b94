/*
 * Binds rows of two banner pictures into image slots, each sized to one quarter-screen column at a
 * 188 by 220 aspect, and registers child clicks on both frames. Each row's list must hold at least
 * two banners, because indexes 0 and 1 are read.
 */
package com.company.xiaojiuwo.ui.home.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.home.entity.response.Banner
import com.company.xiaojiuwo.views.Utils

class HomeActiveVerAdapter : BaseQuickAdapter<ArrayList<Banner>, BaseViewHolder>(R.layout.item_home_active_ver) {
    override fun convert(helper: BaseViewHolder?, item: ArrayList<Banner>?) {
        // one column is a quarter of the screen width
        val itemWith = (Utils.screenWidth(mContext) + Utils.dp2px(mContext, 4f)) / 4

        // With a column of 273 px each image is loaded at 273 by 273 * 220 / 188 = 319 px, with
        // integer division dropping the fraction.
        Glide.with(mContext)
                .load("http://image-host.example/${item?.get(0)?.bannerPicture}")
                .override(itemWith, itemWith * 220 / 188)
                .fitCenter()
                .into(helper?.getView<ImageView>(R.id.iv1) as ImageView)

        Glide.with(mContext)
                .load("http://image-host.example/${item?.get(1)?.bannerPicture}")
                .override(itemWith, itemWith * 220 / 188)
                .fitCenter()
                .into(helper?.getView<ImageView>(R.id.iv2) as ImageView)

        helper?.addOnClickListener(R.id.fl1)
        helper?.addOnClickListener(R.id.fl2)
    }
}
