/*
 * Request parameters for an activity's commodities; the shop id defaults to ShopInfoManager's, and
 * the classify id may be omitted.
 */
package com.company.xiaojiuwo.ui.home.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager

data class HomeLifeBean(val shopId: String = ShopInfoManager.shopId, var activityId: String, var activityClassifyId: String = "")
