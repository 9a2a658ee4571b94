/*
 * Loads imageBaseUrl followed by bannerPicture into each slide's ImageView with Glide. Items are
 * typed Any, so binding casts each one to Banner, and an item of any other type throws
 * ClassCastException.
 */
package com.company.xiaojiuwo.ui.home.adapter

import com.bumptech.glide.Glide
import com.company.xiaojiuwo.config.AppConfig
import com.company.xiaojiuwo.ui.home.entity.response.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * 首页轮播(及首页弹窗)的图片适配器。数据类型为 Any，点击回调里按位置取出再转成 [Banner]。
 */
class HomeBannerAdapter(bannerList: List<Banner>) : BannerImageAdapter<Any>(bannerList) {
    override fun onBindView(holder: BannerImageHolder, data: Any, position: Int, size: Int) {
        Glide.with(holder.itemView)
            .load("${AppConfig.imageBaseUrl}${(data as Banner).bannerPicture}")
            .into(holder.imageView)
    }
}
