/*
 * Models a status code plus one page of instances, with dates, surplus count, avatar URLs and
 * commodity details.
 */
package com.company.xiaojiuwo.ui.groupbuy

import java.util.ArrayList

data class GroupBuyInstanceEntity(val ret: Int, val data: Data) {

    class Data(val total: Int, val totalPage: Int, val pageNo: Int, val pageSize: Int, val list: List<Datas>) {

        /**
         * residueTime is the only var field, so it can change after construction.
         */
        class Datas(val instanceId: String, val activityPrice: Float, val commoditySize: String, val thumbPhoto: String, val surplus: Int, val instanceBeginDate: String, val avatarUrl: ArrayList<String>, val activityImage: String, val personnelLimit: Int, val instanceEndDate: String, val commodityId: String, val commodityName: String,var residueTime:Long)
    }

}
