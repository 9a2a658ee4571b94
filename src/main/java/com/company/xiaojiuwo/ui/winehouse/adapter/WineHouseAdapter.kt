/*
 * Binds each Activities item to a row with its photo1 image, loaded by Glide from a fixed host
 * prefix, and a horizontal WineHouseCommodityAdapter list of its commodities; tapping a commodity
 * opens ProductDetailActivity with that commodity's id.
 */
package com.company.xiaojiuwo.ui.winehouse.adapter

import android.content.Intent
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity
import com.company.xiaojiuwo.ui.winehouse.entity.response.Activities

class WineHouseAdapter :
    BaseQuickAdapter<Activities, BaseViewHolder>(R.layout.item_wine_house) {
    override fun convert(helper: BaseViewHolder?, item: Activities) {
        // The cast throws when helper is null, so the lines below use helper without a null check.
        Glide.with(mContext).load("http://mall.example/" + item.photo1).into(helper?.getView<ImageView>(R.id.tv_img) as ImageView)
        val adapter by lazy { WineHouseCommodityAdapter() }
        val view: RecyclerView = helper.getView(R.id.rec_commodity)
        view.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        view.adapter = adapter
        adapter.setNewData(item.commodityList)
        helper.addOnClickListener(R.id.tv_img)
        // position indexes the list set just above, so the extra carries the id of the commodity
        // that was tapped.
        adapter.setOnItemClickListener { _, _, position ->
            mContext.startActivity(Intent(mContext, ProductDetailActivity::class.java).putExtra("commodityId", adapter.data[position].commodityId))
        }
    }
}
