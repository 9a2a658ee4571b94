/*
 * Models a hobby-list response: status fields ret, errcode and errmsg, plus hobby strings in data.
 */
package com.company.xiaojiuwo.ui.userinfo.entity.response

data class HobbyListEntity(
    val ret: Int,
    val errcode: Int,
    val errmsg: String,
    val data: List<String>
)
