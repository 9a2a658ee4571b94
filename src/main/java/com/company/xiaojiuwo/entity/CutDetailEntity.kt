/*
 * Bargain activity detail: the activity's own fields plus the viewer's CommModel order when there
 * is one.
 */
package com.company.xiaojiuwo.entity

/**
 * 砍价活动详情。commModel 为当前用户在该活动中的订单，未参与时为 null
 */
data class CutDetailEntity(
    val code: String,
    val data: Data
) {
    /**
     * Prices, counts and times are strings and must be parsed before any arithmetic; the five
     * detailsPhoto fields are separate slots, not a list.
     */
    class Data(
        val commModel: CommModel?,
        val isUserId: String,
        val activityId: String,
        val skuId: String,
        val beginTime: String,
        val endTime: String,
        val commActivityPhoto: String,
        val commActivityName: String,
        val unitPrice: String,
        val floorPrice: String,
        val powerFrequency: String,
        val commNum: String,
        val detailsPhoto1: String,
        val detailsPhoto2: String,
        val detailsPhoto3: String,
        val detailsPhoto4: String,
        val detailsPhoto5: String
    )
}
