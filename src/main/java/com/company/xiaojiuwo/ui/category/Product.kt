package com.company.xiaojiuwo.ui.category

import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.google.gson.annotations.SerializedName

// 枚举商品列表传参对象
data class Product(
    // 一级商品类目ID
    var firstClassifyId: String = "",
    // 二级商品类目ID
    var secondClassifyId: String = "",
    // 是否有货
    @SerializedName("isHaveGoods") var haveGoods: String = "",
    // 价格排序
    var priceRank: String = "",
    // 优惠排序
    var discountRank: String = "",
    // 标签ID
    var labelingId: String = "",
    // 分页（页码）
    var pageNo: Int = 1,
    // 分页（页数据个数）
    var pageSize: Int = 10,
    // 商品名称模糊搜素
    var content: String = "",
    // 商家Id
    var storeId: String = ShopInfoManager.shopId,
    // 用户ID
    var userId: String = UserInfoManager.userId,
    // 是否活动价格查询
    var isProPrice: String = "",
)
