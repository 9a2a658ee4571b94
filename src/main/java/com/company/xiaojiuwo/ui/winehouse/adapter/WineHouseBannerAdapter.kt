/*
 * Loads imageBaseUrl followed by pictureUrl into each slide with Glide, casting the Any item to
 * Carousel.
 */
package com.company.xiaojiuwo.ui.winehouse.adapter

import com.bumptech.glide.Glide
import com.company.xiaojiuwo.config.AppConfig
import com.company.xiaojiuwo.ui.winehouse.entity.response.Carousel
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * 酒馆轮播图适配器，getData 直接返回 [Carousel]，点击时读 column2 路由。
 */
class WineHouseBannerAdapter(carouselList: List<Carousel>) : BannerImageAdapter<Any>(carouselList) {
    /**
     * Narrows the item type so click handlers get a Carousel without casting; an item that is not
     * a Carousel throws ClassCastException here.
     */
    override fun getData(position: Int): Carousel = super.getData(position) as Carousel

    override fun onBindView(holder: BannerImageHolder, data: Any, position: Int, size: Int) {
        Glide.with(holder.itemView)
            .load("${AppConfig.imageBaseUrl}${(data as Carousel).pictureUrl}")
            .into(holder.imageView)
    }
}
