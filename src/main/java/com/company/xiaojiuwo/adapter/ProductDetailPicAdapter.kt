/*
 * Shows one detail picture per URL string, sized to the full screen width and loaded by Glide at
 * its original pixel size.
 */
package com.company.xiaojiuwo.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.views.Utils

class ProductDetailPicAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_product_detail_pic) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        val ivPic = helper?.getView<ImageView>(R.id.iv_pic)
        // The width is reset to the screen width on every bind, while the height stays as the
        // layout defines it.
        val layoutParams = ivPic?.layoutParams
        layoutParams?.width = Utils.screenWidth(mContext)
        ivPic?.layoutParams = layoutParams
        // Both memory and disk caching are off, so every bind fetches the image again, and the
        // placeholder is shown until it arrives.
        Glide.with(mContext).load(item).placeholder(R.mipmap.gift_bg).fitCenter()
            .skipMemoryCache(true)
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .diskCacheStrategy(DiskCacheStrategy.NONE).into(ivPic!!)
    }
}
