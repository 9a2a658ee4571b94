/*
 * Models a status code plus one page of activity items, each with commodity and activity prices,
 * limits and labels.
 */
package com.company.xiaojiuwo.ui.groupbuy

data class GroupBuyEntity(val ret: Int, val data: Data) {

    /**
     * Plain class, not a data class, so instances compare by identity.
     */
    class Data(val total: Int, val totalPage: Int, val pageNo: Int, val pageSize: Int, val list: List<Datas>) {

        class Datas(val commoditySize: String, val thumbPhoto: String, val personnelLimit: Int, val activityImage: String, val commodityId: String, val activityLabel: String, val activityInfo: String, val soldOut: Int, val commodityPrice: Float, val activityId: String, val activityPrice: Float, val activityType: String, val commodityName: String)
    }
}
