/*
 * Holds the detail response for one group-buy order: a ret code and a Data block with order,
 * commodity and activity fields plus a list of GroupUserEntity.
 */
package com.company.xiaojiuwo.ui.groupbuyorder

data class GroupOrderDetailEntity(
    val ret: Int,
    val data: Data
) {
    /**
     * Data is a plain nested class, so it has no generated equals or copy; the prices are strings
     * while orderAmount is a Float.
     */
    class Data(
        val instanceId: String,
        val orderId: String,
        val orderCode: String,
        val activityImage: String,
        val thumbPhoto: String,
        val commodityName: String,
        val orderState: String,
        val orderDate: String,
        val orderAmount: Float,
        val activityPrice: String,
        val commodityPrice: String,
        val instanceBeginDate: String,
        val activityRemark: String,
        val instanceEndDate: String,
        val unifiedOrder: Int,
        val shareInstance: Int,
        val deliveryCode: Int,
        val surplus: String,
        val commoditySize: String,
        val orderRemark: String,
        val user: ArrayList<GroupUserEntity>
    )
}
