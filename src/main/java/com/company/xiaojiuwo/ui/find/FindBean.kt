/*
 * Holds a shopId, which defaults to ShopInfoManager's current shop id.
 */
package com.company.xiaojiuwo.ui.find

import com.company.xiaojiuwo.manager.ShopInfoManager

data class FindBean(var shopId: String = ShopInfoManager.getShopId())
