/*
 * Settlement request bean: user and shop ids default from the managers, and type must be supplied.
 */
package com.company.xiaojiuwo.ui.topay

import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

class SettlementInfoBean(var userId: String = UserInfoManager.userId,
                         var shopId: String = ShopInfoManager.shopId,
                         var type: String)
