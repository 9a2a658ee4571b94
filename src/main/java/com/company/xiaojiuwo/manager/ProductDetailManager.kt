/*
 * One shared LiveData, so each observer sees the latest id.
 */
package com.company.xiaojiuwo.manager

import androidx.lifecycle.MutableLiveData

/**
 * 商品详情：切换规格后的商品id，评价页据此刷新
 */
object ProductDetailManager {
    val commodityId = MutableLiveData<String>()
}
