/*
 * Request for a commodity's detail, defaulting shop and user ids from the managers.
 */
package com.company.xiaojiuwo.ui.productlist.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

class ProductDetailBean(
        //商品编号
        var commodityId: String,
        //门店信息存储类拿
        var shopId: String = ShopInfoManager.getShopId(),
        var userId: String = if (UserInfoManager.getUserId().isNullOrEmpty()) "123" else UserInfoManager.getUserId()) {

}
