/*
 * Request body pairing userId and storeId, defaulting to UserInfoManager and ShopInfoManager
 * values read anew at each construction.
 */
package com.company.xiaojiuwo.ui.common.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

class UserIdStoreIdBean (
    var userId: String = UserInfoManager.getUserId(),
    var storeId: String = ShopInfoManager.getShopId()
)
