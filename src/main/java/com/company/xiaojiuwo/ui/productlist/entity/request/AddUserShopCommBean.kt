/*
 * Request body that links one commodity to one user by their IDs.
 */
package com.company.xiaojiuwo.ui.productlist.entity.request

class AddUserShopCommBean(
    var userId: String,
    var commodityId: String
)
