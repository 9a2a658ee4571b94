/*
 * Request body for one page of gift cards in a given state, serialized to JSON; defaults to the
 * current user, page 1 and ten cards per page.
 */
package com.company.xiaojiuwo.ui.mygiftcard

import com.company.xiaojiuwo.manager.UserInfoManager

data class MyGiftCardListBean
    (
    var sendCardUserId: String =UserInfoManager.userId,
    var state: String,
    var pageNo :Int= 1,
    var pageSize: Int =10
)
