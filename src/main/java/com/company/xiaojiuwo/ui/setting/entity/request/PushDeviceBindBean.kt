/*
 * Pairs a device id with a user id, which defaults to UserInfoManager.userId at construction.
 */
package com.company.xiaojiuwo.ui.setting.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

class PushDeviceBindBean (val userId: String = UserInfoManager.userId,
                          val deviceId: String)
