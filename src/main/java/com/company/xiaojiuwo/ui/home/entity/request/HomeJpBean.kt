/*
 * Request parameters whose shop id is read from ShopInfoManager at construction; the page size
 * defaults to seven.
 */
package com.company.xiaojiuwo.ui.home.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager

data class HomeJpBean(var shopId: String = ShopInfoManager.shopId, var type: String, var pageSize: Int = 7)
