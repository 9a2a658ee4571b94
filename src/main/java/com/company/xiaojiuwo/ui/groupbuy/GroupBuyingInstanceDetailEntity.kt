/*
 * Models a group-buying instance detail response as a return code plus one Data payload with
 * product, pricing, timing and participant fields.
 */
package com.company.xiaojiuwo.ui.groupbuy

import com.company.xiaojiuwo.ui.groupbuyorder.GroupUserEntity

import java.util.ArrayList

/**
 * 拼团详情实体
 */
data class GroupBuyingInstanceDetailEntity(
    val ret: Int,
    val data: Data
) {
    /**
     * Only user is var, so the joined-user list can be reassigned after construction; every other
     * field is fixed once built.
     */
    class Data(
        // 商品尺寸
        val commoditySize: String,
        // 商品缩略图
        val thumbPhoto: String,
        // 拼团活动剩余人数
        val surplus: Int,
        // 活动实例开始时间
        val instanceBeginDate: String,
        // Banner
        val activityImage: String,
        // 商品ID
        val commodityId: String,
        // 商品原价
        val commodityPrice: Float,
        // 拼团doc id
        val instanceId: String,
        // 拼团商品价格
        val activityPrice: Float,
        // 活动备注
        val activityRemark: String,
        // 活动实例结束时间
        val instanceEndDate: String,
        // 商品名
        val commodityName: String,
        // 当前团已参团用户
        var user: ArrayList<GroupUserEntity>
    )
}
