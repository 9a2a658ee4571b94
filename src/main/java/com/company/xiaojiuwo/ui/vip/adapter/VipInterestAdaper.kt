/*
 * Binds VipRightEntity.Data rows into item_vip_interest. Each row's image2 URL under
 * AppConfig.imageBaseUrl is loaded into iv with memory and disk caching off, and its name is shown
 * in tv_text.
 */
package com.company.xiaojiuwo.ui.vip.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.AppConfig
import com.company.xiaojiuwo.ui.vip.entity.response.VipRightEntity

class VipInterestAdaper : BaseQuickAdapter<VipRightEntity.Data, BaseViewHolder>(
    R.layout.item_vip_interest
) {

    private var imageResIds = arrayListOf(R.mipmap.icpn_vip_interest_1, R.mipmap.icpn_vip_interest_2,
        R.mipmap.icpn_vip_interest_3, R.mipmap.icpn_vip_interest_4, R.mipmap.icpn_vip_interest_5,
        R.mipmap.icpn_vip_interest_6, R.mipmap.icpn_vip_interest_7, R.mipmap.icpn_vip_interest_8,
        R.mipmap.icpn_vip_interest_9)


    override fun convert(helper: BaseViewHolder?, item: VipRightEntity.Data?) {
        // This loads image2 rather than image. helper!! throws a NullPointerException on a null
        // holder before any text is set.
        Glide.with(mContext)
            .load("${AppConfig.imageBaseUrl}${item?.image2}")
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(helper!!.getView<ImageView>(R.id.iv))
        // helper is smart-cast to non-null here because the !! above has already passed.
        helper.setText(R.id.tv_text, item?.name)
    }

}
