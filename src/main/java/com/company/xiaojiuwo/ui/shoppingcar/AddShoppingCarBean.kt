/*
 * Add-to-cart request body; user and shop ids default from their managers at construction,
 * returnMoneyUserId to empty.
 */
package com.company.xiaojiuwo.ui.shoppingcar

import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

class AddShoppingCarBean(
    var userId : String = UserInfoManager.getUserId(),
    var commodityId : String,//--商品skuid
    var returnMoneyUserId : String = "",//推荐人id
    var shopId : String = ShopInfoManager.getShopId(),
)
