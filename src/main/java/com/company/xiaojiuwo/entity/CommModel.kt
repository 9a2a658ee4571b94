package com.company.xiaojiuwo.entity

/**
 * 砍价订单。价格为数字字符串；createTime、expirationTime、changeTime 为毫秒时间戳。
 * state 1 已参与、2 待付款、3 待使用、4 已完成；column1 1 进行中、2 砍价结束、3 支付超时
 */
data class CommModel(
    val activityId: String,
    val skuId: String,
    val orderId: String,
    val state: String,
    val column1: String,
    val column2: String,
    val imageUrl: String,
    val wxAvatarUrl: String,
    val userName: String,
    val userMobile: String,
    val helpTimes: String,
    val unitPrice: String,
    val realTimePrice: String,
    val floorPrice: String,
    val powerFrequency: String,
    val commNum: String,
    val createTime: Long,
    val expirationTime: Long,
    val changeTime: Long,
    val expiration_time: String,
    val activityHelpRecordList: List<ActivityHelpRecord?>?,
    val detailsPhoto1: String,
    val detailsPhoto2: String,
    val detailsPhoto3: String,
    val detailsPhoto4: String,
    val detailsPhoto5: String
)
