/*
 * Models the invite response: ret sits beside a Data block whose userList feeds MyInventAdapter
 * one User per row, with userSize as a separate count.
 */
package com.company.xiaojiuwo.ui.invite.entity.response

data class MyInventEntity(
        val data: Data,
        val ret: Int
) {
    class Data(
            val userList: List<User>,
            val userSize: Int
    ) {
        class User(
                val createDate: String,
                val isNewRecord: Boolean,
                val mobile: String,
                val wxAvatarUrl: String,
                val wxNickname: String
        )
    }
}
