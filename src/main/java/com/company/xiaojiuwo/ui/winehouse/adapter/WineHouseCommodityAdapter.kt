/*
 * Binds one Commodity to a tile showing its image, loaded by Glide from a fixed host prefix, its
 * name, its retail price after a yuan sign, and a horizontal row of its labels drawn by
 * HomeTagAdapter.
 */
package com.company.xiaojiuwo.ui.winehouse.adapter

import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.HomeTagAdapter
import com.company.xiaojiuwo.ui.winehouse.entity.response.Commodity

class WineHouseCommodityAdapter :
    BaseQuickAdapter<Commodity, BaseViewHolder>(R.layout.item_wine_house_commodity) {
    override fun convert(helper: BaseViewHolder?, item: Commodity) {
        Glide.with(mContext).load("http://mall.example/" + item.commodityUrl).into(helper?.getView<ImageView>(R.id.tv_img) as ImageView)
        helper.setText(R.id.tx_title, item.commodityName)
        // retailPrice is joined as it is, so a price of 59 shows as ￥59.
        helper.setText(R.id.tv_price, "￥" + item.retailPrice)
        val view: RecyclerView = helper.getView(R.id.rc_tag)
        view.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        // Each bind makes a new label adapter and hands it this item's labels.
        val adapter = HomeTagAdapter()
        view.adapter = adapter
        adapter.setNewData(item.commodityLabels)
    }
}
