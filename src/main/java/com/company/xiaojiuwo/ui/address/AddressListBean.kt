/*
 * Request parameters for the address list: user id, zero-based page number and 10 rows per page.
 */
package com.company.xiaojiuwo.ui.address

import com.company.xiaojiuwo.manager.UserInfoManager

class AddressListBean(
    var userId: String = UserInfoManager.getUserId(),
    var pageNo: Int = 0,
    var pageSize: Int = 10
)
