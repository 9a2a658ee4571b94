package com.company.xiaojiuwo.ui.flashsale.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * 秒杀提交订单
 */
data class FlashSaleCommitOrderBean(
    var userId: String = UserInfoManager.getUserId(), //用户id
    var userName: String = UserInfoManager.getNickname(), //购买人名称
    var userMobile: String = UserInfoManager.getPhone(),//购买人电话
    var consigneeName: String = UserInfoManager.getNickname(), //收货人名称
    var deliveryType: String, //配送方式（传值：1-配送、0-自提）
    var commodityId: String, //商品id
    var activityId: String, //活动id
    var unitPrice: String,  // 用户下单所花费的价格
    var remake: String,  //  备注
    var shopType: String,  //店铺类型（传值：0-菜、1-甜品、2-饮品、3-西点、4-汤、5-奶茶、6-快餐、7-特产、8-火锅、9-蛋糕、100-跑腿、200-鲜花、300-快递）
)
