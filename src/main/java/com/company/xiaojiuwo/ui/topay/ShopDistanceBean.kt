/*
 * Holds user and shop coordinates as strings; shop ones default to ShopInfoManager's values when
 * constructed.
 */
package com.company.xiaojiuwo.ui.topay

import com.company.xiaojiuwo.manager.ShopInfoManager

class ShopDistanceBean(
    var userLongitude: String,
    var userLatitude: String,
    var shopLongitude: String = ShopInfoManager.shoplongitude,
    var shopLatitude: String = ShopInfoManager.shopLatitude
) {

}
