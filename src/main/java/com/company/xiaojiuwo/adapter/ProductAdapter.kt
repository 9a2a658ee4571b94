/*
 * Binds one product row of a list: it loads the thumbnail, title, spec line "1*size" and a nested
 * horizontal list of at most two tags, then picks which of the promotional, original and member
 * prices to show. The choice depends on the item's label, the parsed promotional price and the
 * user's login and member status. The parsed numbers only steer visibility, while the texts shown
 * are the raw strings. Binding can write the regular price into the item's originalPrice1 field,
 * so displaying an item changes the entity itself.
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
import com.company.xiaojiuwo.entity.ProductListEntity
import com.company.xiaojiuwo.manager.UserInfoManager

class ProductAdapter :
    BaseQuickAdapter<ProductListEntity.Data.Commodity, BaseViewHolder>(R.layout.item_product) {

    override fun convert(helper: BaseViewHolder?, item: ProductListEntity.Data.Commodity?) {
        // The thumbnail path is appended to a fixed host, so a null path ends up as the text
        // "null" in the URL.
        Glide.with(mContext).load("http://shop.example/${item?.commodityThumb}")
            .into(helper?.getView<ImageView>(R.id.iv_head)!!)
        helper.setText(R.id.tv_title, item?.commodityName)
        // A new layout manager and HomeTagAdapter are set on every bind, so a recycled row never
        // keeps the tags of a previous item.
        val rvTagList = helper.getView<RecyclerView>(R.id.rv_tag)
        rvTagList?.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        val homeTagAdapter = HomeTagAdapter()
        rvTagList?.adapter = homeTagAdapter
        // show at most two labels
        var newData: List<String?>? = item?.commodityLabels
        if (item?.commodityLabels != null && item.commodityLabels!!.size > 2) {
            newData = item.commodityLabels!!.subList(0, 2)
        }
        homeTagAdapter.setNewData(newData)

        // BaseViewHolder.setGone takes a visible flag here, so the tag list is shown only when at
        // least one label remains, e.g. five labels are cut to the first two and shown, while none
        // hides the list.
        helper.setGone(R.id.rv_tag, !newData.isNullOrEmpty())


        helper.setText(R.id.tv_guige, "1*" + item?.commoditySize)
        val tvOldPrice = helper.getView<TextView>(R.id.tv_original_price)
        tvOldPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

        // A price that fails to parse, such as an empty string, is logged and left at 0, which the
        // branches below treat as no promotional price.
        var price = 0.0f
        try {
            price = item?.proPrice?.toFloat() ?: 0.0f
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var originalPrice = 0.0f
        try {
            originalPrice = item?.originalPrice1?.toFloat() ?: 0.0f
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A missing, unparsable or non-positive original price, e.g. "0", is replaced by the
        // regular price so the struck-through text is never blank or zero.
        if (originalPrice <= 0.0f) {
            item!!.originalPrice1 = item.price
        }

        helper.setText(R.id.tv_price, "¥${item?.proPrice}")
        helper.setText(R.id.tv_original_price, "¥${item?.originalPrice1}")
        //商品分类标签 新人有礼
        if (item?.commodityLabel == "新人有礼") {
            // For the new-user gift label, the regular price is shown as the member price without
            // its tip, and the original price appears only when it differs from the regular price.
            helper.setText(R.id.tv_vip_price, "¥${item?.price}")
            helper.setGone(R.id.tv_vip_price, true)
            helper.setGone(R.id.tv_original_price, item?.price != item?.originalPrice1)
            helper.setGone(R.id.tv_vip_price_tip, false)
        } else {
            // A logged-in member whose status is "1" and who has a positive promotional price gets
            // the member price and its tip, with the original price hidden.
            if (price > 0 && UserInfoManager.isLogin() && UserInfoManager.userVipStatus == "1") {
                helper.setGone(R.id.tv_vip_price, false)
                helper.setGone(R.id.tv_vip_price_tip, true)
                helper.setGone(R.id.tv_original_price, true)
            } else {
                helper.setText(R.id.tv_vip_price, "¥${item?.price}")
                helper.setGone(R.id.tv_vip_price, true)
                // Other users with a positive promotional price get the tip and no original price;
                // with no promotional price, the original price appears only when it differs from
                // the regular price.
                if (price > 0) {
                    helper.setGone(R.id.tv_vip_price_tip, true)
                    helper.setGone(R.id.tv_original_price, false)
                } else {
                    helper.setGone(R.id.tv_vip_price_tip, false)
                    helper.setGone(R.id.tv_original_price, item?.price != item?.originalPrice1)
                }
            }
        }


        // The out-of-stock marker appears only when qty is exactly "0". The cart icon is kept
        // invisible but still has its click listener registered.
        helper.setVisible(R.id.tv_no_enough, item?.qty == "0")
        helper.setVisible(R.id.iv_add_shopping_car, false)
        helper.addOnClickListener(R.id.iv_add_shopping_car)
    }
}
