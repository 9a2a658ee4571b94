/*
 * Request body for adding a commodity to the cart; user and shop IDs are read from SPUtils by
 * default.
 */
package com.company.xiaojiuwo.ui.productlist.entity.request

import com.company.xiaojiuwo.utils.SPUtils

class AddAtonceBean(
    var userId: String = "${SPUtils.getInstance().getString("userId")}",
    var shopId: String = "${SPUtils.getInstance().getString("shopID")}",//店铺id
    var number: String,//数量
    var returnMoneyUserId: String = "",//推荐人ID
    var commodityId: String//商品id
)
