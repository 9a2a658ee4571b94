/*
 * Binds commodity rows: the retail price is shown with a yuan sign in front, and Glide loads the
 * product picture from the image host joined with the item's relative path.
 */
package com.company.xiaojiuwo.ui.home.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.HomeJpEntity

class HomeLifeAdapter : BaseQuickAdapter<HomeJpEntity.Data.Activity.Commodity, BaseViewHolder>(R.layout.item_home_life) {
    override fun convert(helper: BaseViewHolder?, item: HomeJpEntity.Data.Activity.Commodity?) {
        helper?.setText(R.id.tv_commodity_price, "¥${item?.retailPrice}")
        Glide.with(mContext)
                .load("http://image-host.example/${item?.commodityUrl}")
                .into(helper?.getView<ImageView>(R.id.image) as ImageView)
    }
}
