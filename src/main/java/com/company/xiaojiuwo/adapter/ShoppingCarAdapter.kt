/*
 * Binds each cart row: thumbnail, select mark, name, size, prices, quantity and a nested list of
 * gifts. Taps on the select, minus, plus, quantity and delete views are only registered here; the
 * page handles them in its child-click listener and tells them apart by view id.
 */
package com.company.xiaojiuwo.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.AppConfig
import com.company.xiaojiuwo.entity.ShoppingCarListEntity
import com.company.xiaojiuwo.manager.ShoppingCarDataManager

/**
 * 购物车商品行：选中、加减、改数量、删除都交给页面的 child click
 */
class ShoppingCarAdapter :
    BaseQuickAdapter<ShoppingCarListEntity.Data.Commodity, BaseViewHolder>(R.layout.item_shopping_car) {
    override fun convert(helper: BaseViewHolder, item: ShoppingCarListEntity.Data.Commodity) {
        Glide.with(mContext).load(AppConfig.imageBaseUrl + item.commodityThumb).into(helper.getView<ImageView>(R.id.iv_product))
        val price = ShoppingCarDataManager.getPrice(item)
        // isSelect "1" shows the selected icon and any other value shows the unselected one. Size
        // is shown as one unit, so 500ml reads 1*500ml. The original price shows only when it
        // differs from the current price: 8 against 10 shows ¥10; equal prices hide it.
        helper.setImageResource(R.id.iv_is_select, if (item.isSelect == "1") R.mipmap.shopping_select else R.mipmap.shopping_unselect)
            .setText(R.id.tv_name, item.commodityName)
            .setText(R.id.tv_guige, "1*${item.commoditySize}")
            .setText(R.id.tv_price, "¥$price")
            .setText(R.id.tv_original_price, "¥${item.originalPrice1}")
            .setGone(R.id.tv_original_price, price != item.originalPrice1)
            .setText(R.id.tv_num, item.commodityNumber)
        // Strikes through the original price text.
        helper.getView<TextView>(R.id.tv_original_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        // 买A赠B的赠品
        val rvGive = helper.getView<RecyclerView>(R.id.rec_give)
        rvGive.layoutManager = LinearLayoutManager(mContext)
        // A fresh layout manager and gift adapter are set on each bind because rows are recycled
        // and must not keep another item's gifts.
        rvGive.adapter = GiveProductAdapter().apply { setNewData(item.activityAbComms) }
        helper.addOnClickListener(R.id.iv_is_select)
            .addOnClickListener(R.id.tv_minus)
            .addOnClickListener(R.id.tv_plus)
            .addOnClickListener(R.id.tv_num)
            .addOnClickListener(R.id.iv_delete)
    }
}
