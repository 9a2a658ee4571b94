/*
 * Request body for the followed-products list, with userId and merchantId defaulting to the
 * managers' current values.
 */
package com.company.xiaojiuwo.ui.mycollect

import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

data class MyCollectListBean(
    var userId: String = UserInfoManager.userId,
    var merchantId: String = ShopInfoManager.shopId,
    var typeStr: String
)
