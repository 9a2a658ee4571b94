/*
 * Holds the order fields that PayViewModel.commitOrder turns into JSON with Gson; the user, shop
 * and consignee fields are filled from UserInfoManager and ShopInfoManager unless the caller
 * passes them.
 */
package com.company.xiaojiuwo.ui.topay

import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * Defaults are read each time an instance is built, so they hold the managers' values at that
 * moment; coupon has no default and must always be passed.
 */
data class CommitOrderBean(
        var userId: String = UserInfoManager.userId,        //用戶id
        var userName: String = UserInfoManager.nickname,    //用戶名稱
        var userMobile: String = UserInfoManager.phone,    //手機
        var stationId: String = ShopInfoManager.shopId,    //供貨站id
        var stationName: String = ShopInfoManager.shopName,    //供貨站name
        var shopType: String = "3",
        var commitType: String = "",
        var deliveryType: String = "",
        var consigneeName: String = UserInfoManager.nickname,      //收貨人姓名
        var consigneeMobile: String = UserInfoManager.phone,      //收貨人電話
        var province: String = "",      //省
        var city: String = "",      //市
        var district: String = "",      //縣
        var street: String = "",      //街道
        var distance: String = "",      //距離
        var remake: String = "",    //備注
        var coupon: ArrayList<CouponInfo>
)
