/*
 * Binds one line item inside the horizontal list nested in each gift card. It shows the image,
 * title and quantity, and opens the product detail screen when the whole row is tapped.
 */
package com.company.xiaojiuwo.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.MyGiftEntity
import com.company.xiaojiuwo.ui.productlist.ui.ProductDetailActivity

class MyGiftSubAdapter : BaseQuickAdapter<MyGiftEntity.Data.Order.OrderDetail, BaseViewHolder>(R.layout.item_gift_sub) {
    override fun convert(helper: BaseViewHolder?, item: MyGiftEntity.Data.Order.OrderDetail?) {
        Glide.with(mContext).load("http://images.shop.example/" + item?.imageUrl).into(helper?.getView<View>(R.id.iv_image) as ImageView)
        helper?.setText(R.id.tv_title,item?.itemTitle)
        helper?.setText(R.id.tv_guige,"1*" + item?.quantity)
        // Tapping anywhere on the row starts ProductDetailActivity, with the item's skuId passed
        // as the "commodityId" extra. A new listener replaces the old one on each bind, so a
        // recycled row opens the current item.
        helper?.itemView?.setOnClickListener{
            val i = Intent(mContext, ProductDetailActivity::class.java)
            mContext.startActivity(i.putExtra("commodityId", item?.skuId))
        }
    }
}
