package com.company.xiaojiuwo.ui.flashsale.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager

/**
 * @desc    : 获取活动列表
 */
data class FlashSaleActivityHotListBean(
    val storeId:String=ShopInfoManager.getShopId()
)
