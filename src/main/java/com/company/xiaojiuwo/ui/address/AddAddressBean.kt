package com.company.xiaojiuwo.ui.address

import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * 添加/修改地址
 */
data class AddAddressBean(
    var userId: String = UserInfoManager.getUserId(),
    var name: String,     // 姓名
    var gender: Int = 1,  // 性别
    var phoneNum: String, // 手机号
    var province: String, // 省
    var city: String,     // 市
    var district: String, // 区
    var detailAddress: String, // 详细地址
    var addressClassify: Int,  // 地址分类
    var addressId: String = "" //地址id
)
