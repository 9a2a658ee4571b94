/*
 * Paged commodity response: HomeJpEntity commodities plus count, page number, page size and
 * total-page fields.
 */
package com.company.xiaojiuwo.ui.winehouse.entity.response

import com.company.xiaojiuwo.entity.HomeJpEntity

data class CommData(
    val commodityList: List<HomeJpEntity.Data.Activity.Commodity>,
    val count: Int,
    val pageNo: Int,
    val pageSize: Int,
    val totalPage: Int
)
