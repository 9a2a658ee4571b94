/*
 * Profile edit request; userId defaults to UserInfoManager's value at construction, every other
 * field must be passed.
 */
package com.company.xiaojiuwo.ui.userinfo.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

data class UserInfoEditBean(
    var userId: String = UserInfoManager.userId,
    var birthday: String,
    var area: String,
    var gender:String,//性别
    var mail: String,//电子邮箱
    var hobby: List<String>,//兴趣爱好
    var info: String //自我介绍
)
