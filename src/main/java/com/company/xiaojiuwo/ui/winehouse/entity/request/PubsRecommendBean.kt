/*
 * Paged request body: pageNo and pageSize pick the page, and shopId may be null.
 */
package com.company.xiaojiuwo.ui.winehouse.entity.request

data class PubsRecommendBean(
    val shopId: String?,
    val pageNo: Int,
    val pageSize: Int,
)
