package com.company.xiaojiuwo.adapter

/**
 * 砍价详情的商品详情图，与商品详情页同一列表（完整图片地址）
 */
typealias CutDetailPicAdapter = ProductDetailPicAdapter
