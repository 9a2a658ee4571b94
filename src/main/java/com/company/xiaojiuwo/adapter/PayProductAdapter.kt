/*
 * Binds checkout cart items into rows showing the image, name, count and the price that
 * ShoppingCarDataManager.getPrice computes. A struck-through original price appears only when it
 * differs from that computed price. Each bind builds fresh nested adapters: PayTagAdapter for
 * horizontal labels and GiveProductAdapter for vertical gift items.
 */
package com.company.xiaojiuwo.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.ShoppingCarListEntity
import com.company.xiaojiuwo.manager.ShoppingCarDataManager

class PayProductAdapter : BaseQuickAdapter<ShoppingCarListEntity.Data.Commodity, BaseViewHolder>(
    R.layout.item_pay_product
) {
    override fun convert(helper: BaseViewHolder?, item: ShoppingCarListEntity.Data.Commodity?) {
        Glide.with(mContext).load("http://cdn.shop.example/" + item?.commodityThumb)
            .into(helper?.getView(R.id.iv_order_product) as ImageView)

        var originalPrice=helper.getView<TextView>(R.id.tv_origin_price)

        // The paint flags are set to the strike-through flag on every bind, so the original price
        // is always drawn crossed out, even in recycled rows.
        originalPrice.paint.flags=Paint.STRIKE_THRU_TEXT_FLAG

        helper?.setText(R.id.tv_product_name, item?.commodityName)
        helper?.setText(R.id.tv_num, "x" + item?.commodityNumber)
        // The item is asserted non-null here, so a null item throws; the later lines rely on the
        // smart cast that follows.
        helper.setText(R.id.tv_moeny, "¥"+ShoppingCarDataManager.getPrice(item!!))

        // For example, a price of 20 with originalPrice1 20 hides the original price, while 18
        // against 20 shows a crossed-out "¥20".
        if(ShoppingCarDataManager.getPrice(item)==item.originalPrice1){
            originalPrice.visibility=View.GONE
        }else{
            originalPrice.visibility=View.VISIBLE
            helper?.setText(R.id.tv_origin_price, "¥"+item.originalPrice1)
        }

        // The nested adapters are recreated on each bind, so a recycled row shows only the current
        // item's labels and gifts.
        val adapter = PayTagAdapter()
        helper?.getView<RecyclerView>(R.id.rv_tag)?.layoutManager = LinearLayoutManager(mContext,
            LinearLayoutManager.HORIZONTAL,false)
        helper?.getView<RecyclerView>(R.id.rv_tag)?.adapter = adapter
        adapter.setNewData(item.commodityLabels)

        var adapterGive =GiveProductAdapter()
        helper?.getView<RecyclerView>(R.id.rec_give)?.layoutManager = LinearLayoutManager(mContext,
            LinearLayoutManager.VERTICAL,false)
        helper?.getView<RecyclerView>(R.id.rec_give)?.adapter = adapterGive
        adapterGive.setNewData(item.activityAbComms)
    }
}
