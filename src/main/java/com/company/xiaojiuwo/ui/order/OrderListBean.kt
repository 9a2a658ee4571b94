/*
 * Paged order-list query that defaults to the current user id, state "all", page 1 and 10 items
 * per page.
 */
package com.company.xiaojiuwo.ui.order

import com.company.xiaojiuwo.manager.UserInfoManager

data class OrderListBean(
    var userId: String? = UserInfoManager.getUserId(),
    var state: String = "all", //all全部
    var pageNo:
    Int = 1, var pageSize: Int = 10
)
