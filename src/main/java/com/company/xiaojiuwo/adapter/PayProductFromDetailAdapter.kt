/*
 * Binds product detail data into the same row layout that PayProductAdapter uses, reading every
 * field from commodityInfo1. The image is the first carousel photo, and the stored price is shown
 * directly rather than computed. A struck-through original price appears only when it differs from
 * that price. Labels go into a fresh horizontal PayTagAdapter on each bind, and this adapter has
 * no gift list.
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
import com.company.xiaojiuwo.entity.ProductDetailEntity

class PayProductFromDetailAdapter : BaseQuickAdapter<ProductDetailEntity.Data, BaseViewHolder>(
    R.layout.item_pay_product
) {
    override fun convert(
        helper: BaseViewHolder?,
        item: ProductDetailEntity.Data?
    ) {
        Glide.with(mContext).load("http://cdn.shop.example/" + item?.commodityInfo1?.carouselPhoto1)
            .into(helper?.getView(R.id.iv_order_product) as ImageView)

        var originalPrice=helper.getView<TextView>(R.id.tv_origin_price)

        // This is set on each bind, so the original price always draws crossed out.
        originalPrice.paint.flags=Paint.STRIKE_THRU_TEXT_FLAG

        helper?.setText(R.id.tv_product_name, item?.commodityInfo1?.commodityName)
        helper?.setText(R.id.tv_num, "x" + item?.commodityInfo1?.commodityNumber)
        helper?.setText(R.id.tv_moeny, "¥" + item?.commodityInfo1?.price)

        // Because of the safe calls, a null item or commodityInfo1 makes both sides null and
        // therefore equal, which hides the original price. For example, price 30 with
        // originalPrice1 35 shows a crossed-out "¥35".
        if(item?.commodityInfo1?.price==item?.commodityInfo1?.originalPrice1){
            originalPrice.visibility=View.GONE
        }else{
            originalPrice.visibility=View.VISIBLE
            helper?.setText(R.id.tv_origin_price, "¥" + item?.commodityInfo1?.originalPrice1)
        }

        val adapter = PayTagAdapter()
        helper?.getView<RecyclerView>(R.id.rv_tag)?.layoutManager = LinearLayoutManager(mContext,
            LinearLayoutManager.HORIZONTAL,false)
        helper?.getView<RecyclerView>(R.id.rv_tag)?.adapter = adapter
        adapter.setNewData(item?.commodityInfo1?.commodityLabels)
    }
}
