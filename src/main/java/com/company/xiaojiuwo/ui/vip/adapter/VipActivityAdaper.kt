/*
 * Binds each VipActivityEntity.Data row of item_vip_activity: the name goes into tv_text and the
 * image, prefixed with AppConfig.imageBaseUrl, goes into iv.
 */
package com.company.xiaojiuwo.ui.vip.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.AppConfig
import com.company.xiaojiuwo.ui.vip.entity.response.VipActivityEntity

class VipActivityAdaper : BaseQuickAdapter<VipActivityEntity.Data, BaseViewHolder>(
    R.layout.item_vip_activity
) {

    override fun convert(helper: BaseViewHolder?, item: VipActivityEntity.Data?) {
        helper?.setText(R.id.tv_text,item?.name)
        // Memory and disk caching are both disabled, so each rebind fetches again. A null image
        // turns into the text "null" in the URL, and a null helper makes the !! throw.
        Glide.with(mContext)
            .load("${AppConfig.imageBaseUrl}${item?.image}")
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(helper?.getView<ImageView>(R.id.iv)!!)
    }

}
