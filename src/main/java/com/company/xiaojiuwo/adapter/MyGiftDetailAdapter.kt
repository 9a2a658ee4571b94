/*
 * Binds one line item in a gift order's detail. It loads the image from the fixed image host
 * prefix plus imageUrl, and shows the title and the quantity.
 */
package com.company.xiaojiuwo.adapter

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.MyGiftDetailNewEntity

class MyGiftDetailAdapter : BaseQuickAdapter<MyGiftDetailNewEntity.Data.DataX.OrderList.OrderDetail, BaseViewHolder>(R.layout.item_mygift_detail) {

    override fun convert(helper: BaseViewHolder?, item: MyGiftDetailNewEntity.Data.DataX.OrderList.OrderDetail?) {
        Glide.with(mContext).load("http://images.shop.example/" + item?.imageUrl).into(helper?.getView<View>(R.id.iv_image) as ImageView)
        helper?.setText(R.id.tv_title,item?.itemTitle)
        // The quantity follows "1*", so a quantity of 2 reads "1*2".
        helper?.setText(R.id.tv_guige,"1*" + item?.quantity)

    }
}
