/*
 * Shows each first-level category as a thumbnail loaded from the fixed host prefix plus its
 * thumbnail path, together with the category name.
 */
package com.company.xiaojiuwo.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.HomeFirstClassifyList

class HomeTopAdaper : BaseQuickAdapter<HomeFirstClassifyList.Data.FirstClassify, BaseViewHolder>(R.layout.item_home_top_ten) {
    override fun convert(helper: BaseViewHolder?, item: HomeFirstClassifyList.Data.FirstClassify?) {
        // No separator is added here, so the path is joined straight onto the prefix.
        Glide.with(mContext).load("http://mall.shop.example/"+ item?.firstClassifyThumb).into(helper?.getView<View>(R.id.iv_type_image) as ImageView)
        helper.setText(R.id.tv_name,item?.firstClassifyName)

    }
}
