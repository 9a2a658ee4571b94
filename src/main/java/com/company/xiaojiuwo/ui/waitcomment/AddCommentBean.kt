package com.company.xiaojiuwo.ui.waitcomment

import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * 评价订单中的一件商品（表单字段），评分 1-5；门店、配送方式由订单定，暂无晒图
 */
data class AddCommentBean(
    var orderId: String?,
    var commodityId: String?,
    var commodityName: String?,
    var commodityPhoto: String?,
    var evaluationContent: String,
    var communityGrade: String,
    var merchantGrade: String,
    var logisticsGrade: String,
    var isEvaluate: String = "1",
    var userId: String = UserInfoManager.getUserId(),
    var userPhone: String = UserInfoManager.getPhone(),
    var userPhoto: String = UserInfoManager.getUserAvatarUrl(),
    var userName: String = UserInfoManager.getNickname()
)
