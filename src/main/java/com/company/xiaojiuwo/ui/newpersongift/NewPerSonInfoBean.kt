/*
 * Request body for the gift-info query: user and store ids default to the current managers'
 * values, and paging starts at page 1 with 10 items.
 */
package com.company.xiaojiuwo.ui.newpersongift

import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

data class NewPerSonInfoBean(var userId: String = UserInfoManager.userId,
                             var storeId: String = ShopInfoManager.shopId,
                             var activityId: String,
                             var pageNo: Int = 1,
                             var pageSize: Int = 10)
