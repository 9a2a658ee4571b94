/*
 * Request data for one address; userId is read from UserInfoManager.userId whenever an instance is
 * built.
 */
package com.company.xiaojiuwo.ui.address

import com.company.xiaojiuwo.manager.UserInfoManager

data class DefaultOrDeleteAddressBean(
    var userId: String = UserInfoManager.userId,
    var addressId: String,
    var defaultType: Int = 1
)
