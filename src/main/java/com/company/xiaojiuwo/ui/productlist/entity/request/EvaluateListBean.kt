/*
 * Paged request for a commodity's evaluations, starting at page 1 with ten items per page.
 */
package com.company.xiaojiuwo.ui.productlist.entity.request

data class EvaluateListBean(
    var commodityId: String,
    var pageNo: Int = 1,
    var pageSize: Int = 10
)
