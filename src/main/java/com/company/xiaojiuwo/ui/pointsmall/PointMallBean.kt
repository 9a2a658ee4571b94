/*
 * Request parameters for a paged points-mall commodity query: type, page number and page size.
 */
package com.company.xiaojiuwo.ui.pointsmall

@Deprecated("原生积分商城模块废弃，已使用H5实现代替")
class PointMallBean(
    var commodityType: String,
    var pageNo: Int = 0,
    var pageSize: Int
)
