/*
 * Binds a group-buy product row: the thumbnail (host plus thumbPhoto), name, an optional activity
 * tag, the group price, the single-purchase price and a "1x size" spec line.
 */
package com.company.xiaojiuwo.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.groupbuy.GroupBuyEntity

class GroupBuyAdapter : BaseQuickAdapter<GroupBuyEntity.Data.Datas, BaseViewHolder>(R.layout.item_group_buy) {
    override fun convert(helper: BaseViewHolder?, item: GroupBuyEntity.Data.Datas) {
        Glide.with(mContext).load("http://shop.example/" + item.thumbPhoto).into(helper?.getView<ImageView>(R.id.iv_product) as ImageView)
        helper.setText(R.id.tv_product_title, item.commodityName)
        // TextUtils.isEmpty treats null and "" alike, so both hide the tag, and the tag text is
        // set only when there is a label.
        if(!TextUtils.isEmpty(item.activityLabel)){
            helper.setVisible(R.id.tv_tag, true)
            helper.setText(R.id.tv_tag, item.activityLabel)
        }else{
            helper.setVisible(R.id.tv_tag, false)
        }

        // The group activity price is the main price, and the regular commodity price is shown
        // after a single-purchase label.
        helper.setText(R.id.tv_price_now, "￥" + item.activityPrice)
        helper.setText(R.id.tv_price_old, "单买价￥" + item.commodityPrice)
        helper.setText(R.id.tv_count, "1x" + item.commoditySize)
    }
}
