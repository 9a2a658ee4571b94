/*
 * Request data holding user and shop IDs, each defaulting to the managers' current value when an
 * instance is built.
 */
package com.company.xiaojiuwo.ui.mine.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

class FindUserShopBean(var userId:String=UserInfoManager.getUserId(),var shopId: String=ShopInfoManager.getShopId())
