/*
 * Paging request for the group order list; only userId may be null.
 */
package com.company.xiaojiuwo.ui.groupbuyorder

data class GroupOrderListBean(
    var userId: String?,
    var orderType: String,
    var pageNo: Int,
    var pageSize: Int
)
