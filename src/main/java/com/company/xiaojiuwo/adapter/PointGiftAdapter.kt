package com.company.xiaojiuwo.adapter

/**
 * 积分兑换的礼品券，与积分商品同一格子
 */
typealias PointGiftAdapter = PointMallAdapter
