/*
 * Loads each banner image by putting the image base URL in front of its relative path at bind
 * time, so "a/1.jpg" becomes the server root plus "images/a/1.jpg".
 */
package com.company.xiaojiuwo.adapter

import com.bumptech.glide.Glide
import com.company.xiaojiuwo.config.AppConfig
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * 商品轮播图，数据为图片的相对路径
 */
class ProductDetailBannerAdapter(urls: List<String>) : BannerImageAdapter<String>(urls) {
    override fun onBindView(holder: BannerImageHolder, data: String, position: Int, size: Int) {
        Glide.with(holder.itemView).load(AppConfig.imageBaseUrl + data).into(holder.imageView)
    }
}
