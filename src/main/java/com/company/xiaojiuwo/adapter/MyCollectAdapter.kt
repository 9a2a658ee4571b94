/*
 * Binds one collected product row. The thumbnail URL is a fixed image host prefix plus the item's
 * thumb path, and the name, price and size come from commodityJoin. Stock decides whether the
 * out-of-stock overlay or the add-to-cart icon is shown.
 */
package com.company.xiaojiuwo.adapter

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.MyCollectListEntity

class MyCollectAdapter : BaseQuickAdapter<MyCollectListEntity.Data.Item, BaseViewHolder>(R.layout.item_my_collect) {

    override fun convert(helper: BaseViewHolder?, item: MyCollectListEntity.Data.Item?) {
        Glide.with(mContext).load("http://images.shop.example/"+item?.commodityThumb).into(helper?.getView<View>(R.id.iv_image) as ImageView)

        helper.setText(R.id.tv_title, item?.commodityJoin?.commodityName)
        helper.setText(R.id.tv_price, item?.commodityJoin?.retailPrice)
        // The size is shown after "1*", so a size of "500ml" reads "1*500ml".
        helper.setText(R.id.tv_guige, "1*" + item?.commodityJoin?.commoditySize)

        val addCarIcon = helper.getView<ImageView>(R.id.iv_add_car)
        // A tap on the cart icon is reported through BaseQuickAdapter's item child click callback,
        // not handled here.
        helper.addOnClickListener(R.id.iv_add_car)

        // out of stock: show the overlay and hide the add-to-cart button
        if (item?.commodityJoin?.qty == "0"){
            // setVisible switches between VISIBLE and INVISIBLE, so the hidden overlay still keeps
            // its space in the layout.
            helper.setVisible(R.id.fl_no_enough, true)
            addCarIcon.visibility = View.GONE
        }else{
            helper.setVisible(R.id.fl_no_enough, false)
            addCarIcon.visibility = View.VISIBLE
        }
    }

}
