/*
 * Carries only the user id, taken from UserInfoManager at construction unless passed.
 */
package com.company.xiaojiuwo.ui.topay

import com.company.xiaojiuwo.manager.UserInfoManager

class DefaultAddressPayBean(var userId: String = UserInfoManager.userId)
