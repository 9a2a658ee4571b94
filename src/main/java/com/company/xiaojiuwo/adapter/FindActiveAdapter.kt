/*
 * Binds a product row in an activity list: the image (host plus commodityUrl), name, retail price
 * and a "1*size" spec line. It also builds a horizontal list of tags and swaps the add-to-cart
 * button for an out-of-stock overlay when inventory is zero. Cart clicks go out through the
 * adapter's child-click listener.
 */
package com.company.xiaojiuwo.adapter

import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.HomeJpEntity

class FindActiveAdapter :
        BaseQuickAdapter<HomeJpEntity.Data.Activity.Commodity, BaseViewHolder>(R.layout.item_find_active) {
    override fun convert(helper: BaseViewHolder?, item: HomeJpEntity.Data.Activity.Commodity?) {
        Glide.with(mContext).load("http://shop.example/" + item?.commodityUrl).into(helper?.getView<ImageView>(R.id.icon) as ImageView)
        helper.setText(R.id.content, item?.commodityName)
        helper.setText(R.id.tv_nowPrice, "¥" + item?.retailPrice)
        helper.setText(R.id.tv_buy, "1*" + item?.commoditySize)
        // A new layout manager and a new HomeTagAdapter are attached on every bind, so a recycled
        // row never keeps the tags of its earlier product.
        val rc = helper.getView(R.id.rc_tag) as RecyclerView
        rc.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        val adapter = HomeTagAdapter()
        rc.adapter = adapter
        adapter.setNewData(item?.commodityLabels)
        // Only an inventory of exactly 0 shows the overlay and hides the cart button. Any other
        // value, and a null item, takes the else branch and shows the cart button.
        if (item?.inventory == 0) {
            helper.setVisible(R.id.fl_no_enough, true)
            helper.setVisible(R.id.iv_add_shopping_car, false)
        } else {
            helper.setVisible(R.id.fl_no_enough, false)
            helper.setVisible(R.id.iv_add_shopping_car, true)
        }
        helper.addOnClickListener(R.id.iv_add_shopping_car)
    }
}
