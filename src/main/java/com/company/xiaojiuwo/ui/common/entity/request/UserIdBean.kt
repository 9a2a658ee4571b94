/*
 * Request body whose userId defaults to UserInfoManager.getUserId(), read at each construction.
 */
package com.company.xiaojiuwo.ui.common.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

class UserIdBean (
    var userId: String = UserInfoManager.getUserId()
)
