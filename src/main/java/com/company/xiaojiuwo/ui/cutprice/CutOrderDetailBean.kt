package com.company.xiaojiuwo.ui.cutprice

import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * 砍价订单详情：userId 为查看者，打开页面时传入的 userId 会替换它
 */
data class CutOrderDetailBean(
    var orderId: String,
    var userId: String? = UserInfoManager.getUserId()
)
