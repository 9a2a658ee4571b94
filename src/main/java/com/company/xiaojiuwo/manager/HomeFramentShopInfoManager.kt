/*
 * Shares the home page's currently selected shop as an observable LiveData.
 */
package com.company.xiaojiuwo.manager

import androidx.lifecycle.MutableLiveData
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopEntity

/**
 *  首页当前选择店铺信息
 */
object HomeFramentShopInfoManager {
    /**
     * The getter is renamed so it does not clash on the JVM with getShopInfo below.
     */
    @get:JvmName("shopInfoValue")
    var shopInfo: MutableLiveData<ShopEntity> = MutableLiveData()
    fun getShopInfo() = shopInfo
}
