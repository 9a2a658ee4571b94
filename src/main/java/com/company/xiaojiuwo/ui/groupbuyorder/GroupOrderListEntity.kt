/*
 * Holds one page of the group order list response: a ret code plus paging data whose orders repeat
 * part of the detail fields, without prices, dates range or users.
 */
package com.company.xiaojiuwo.ui.groupbuyorder

data class GroupOrderListEntity(
    val ret: Int,
    val data: Data
) {
    /**
     * The paging fields sit beside the list; pageNo and pageSize match the same fields in
     * GroupOrderListBean.
     */
    class Data(
        val total: Int,
        val totalPage: Int,
        val pageNo: Int,
        val pageSize: Int,
        val list: List<Order>
    ) {
        /**
         * Plain class with no generated equals or copy; orderAmount is a Float while most other
         * values are strings.
         */
        class Order(
            val unifiedOrder: Int,
            val thumbPhoto: String,
            val commoditySize: String,
            val orderId: String,
            val shareInstance: Int,
            val activityImage: String,
            val orderRemark: String,
            val orderState: String,
            val instanceId: String,
            val orderAmount: Float,
            val orderCode: String,
            val orderDate: String,
            val commodityName: String,
            val deliveryCode: Int
        )
    }
}
