/*
 * Response holding a return code and a list of instances, each with an id, surplus count, begin
 * and end date strings, and an avatar and nickname.
 */
package com.company.xiaojiuwo.ui.groupbuy

/**
 * 正在拼团的接口
 * @property ret Int
 * @property data List<Data>
 */

data class GroupBuyActivityInstanceEntity(val ret: Int,
    val data: List<Data>) {
    class Data(val instanceId: String,
        val surplus: Int,
        val instanceBeginDate: String,
        val avatarUrl: String,
        val nickName: String,
        val instanceEndDate: String)
}
