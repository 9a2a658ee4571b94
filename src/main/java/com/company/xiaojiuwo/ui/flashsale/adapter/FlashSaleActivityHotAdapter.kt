/*
 * Binds each hot-list item to a row by loading its thumbnail into iv_icon with Glide from
 * commodityThumb under a fixed image host, then setting the name and the activity price prefixed
 * with ￥.
 */
package com.company.xiaojiuwo.ui.flashsale.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.flashsale.entity.response.FlashSaleActivityHotListEntity

//今日热点 Adapter
class FlashSaleActivityHotAdapter: BaseQuickAdapter<FlashSaleActivityHotListEntity.Data.ListBean, BaseViewHolder>(R.layout.item_flash_sale_activity_hot) {
    override fun convert(helper: BaseViewHolder?, item: FlashSaleActivityHotListEntity.Data.ListBean) {
        Glide.with(mContext)
            .load("http://images.shop.example/${item.commodityThumb}")
            .into(helper?.getView(R.id.iv_icon) as ImageView)
        helper.setText(R.id.tv_title,item.commodityName)
        helper.setText(R.id.tv_price,"￥${item.activityPrice}")
    }
}
