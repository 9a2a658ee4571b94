/*
 * Request pairing items with a user id, defaulting to UserInfoManager's current id.
 */
package com.company.xiaojiuwo.ui.productlist.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

data class LimitCommNumBean(var userId: String = UserInfoManager.getUserId(),

                            var items: List<Item>
)
