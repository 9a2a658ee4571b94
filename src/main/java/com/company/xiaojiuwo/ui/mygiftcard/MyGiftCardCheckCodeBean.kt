/*
 * Holds an id plus a user id that defaults to UserInfoManager.userId, read each time an instance
 * is built.
 */
package com.company.xiaojiuwo.ui.mygiftcard

import com.company.xiaojiuwo.manager.UserInfoManager

class MyGiftCardCheckCodeBean(
    var id: String,
    var userId: String = UserInfoManager.userId
)
