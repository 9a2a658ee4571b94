/*
 * Cart query body; user and shop ids come from the managers at construction, time stays optional.
 */
package com.company.xiaojiuwo.ui.shoppingcar

import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

class ShoppingCarCountBean(
    var userId : String = UserInfoManager.getUserId(),
    var shopId : String = ShopInfoManager.getShopId(),
    var time : Int? = null,
)
