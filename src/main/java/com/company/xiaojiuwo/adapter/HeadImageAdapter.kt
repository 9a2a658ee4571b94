/*
 * Binds one avatar per row as a circular image; GroupBuyTopAdapter feeds it member avatar URLs
 * followed by blank entries for open slots.
 */
package com.company.xiaojiuwo.adapter

import android.view.View
import android.widget.ImageView
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R

class HeadImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_head_image) {
    override fun convert(helper: BaseViewHolder?, item: String) {
        // An empty string, such as the placeholders for missing members, loads the bundled person
        // icon instead of a URL.
        if (!TextUtils.isEmpty(item)) {
            Glide.with(mContext).load(item).
                apply(RequestOptions.bitmapTransform(CircleCrop())).into(helper?.getView<View>(R.id.iv_avatar) as ImageView)
        }else{
            Glide.with(mContext).load(R.mipmap.icon_person).
                apply(RequestOptions.bitmapTransform(CircleCrop())).into(helper?.getView<View>(R.id.iv_avatar) as ImageView)
        }

    }


}
