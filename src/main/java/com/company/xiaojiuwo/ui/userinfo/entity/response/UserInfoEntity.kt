/*
 * Models a user-info response: ret plus a replaceable nested Data record of profile fields.
 */
package com.company.xiaojiuwo.ui.userinfo.entity.response

data class UserInfoEntity(
    val ret: Int,
    var data: Data
) {

    /**
     * hobby is typed Any and mutable, so readers must check its runtime type.
     */
    class Data(
        val birthday: String,
        val area: String,
        val gender: String,
        val mail: String,
        var hobby: Any,
        val info: String
    )
}
