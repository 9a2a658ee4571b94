/*
 * Models the VIP invite response: ret plus Data holding a total count and the user list that
 * MyVipInventAdapter binds row by row.
 */
package com.company.xiaojiuwo.ui.invite.entity.response

data class MyVipInventEntity(
    val `data`: Data,
    val ret: Int
) {
    class Data(
        val total: Int,
        val list: List<User>
    ) {
        class User(
            val date: String,
            val mobile: String,
            val nickname: String,
            val avatar: String,
            val storeId: String
        )
    }
}
