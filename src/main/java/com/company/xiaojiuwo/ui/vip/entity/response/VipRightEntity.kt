/*
 * Holds a response with ret and error fields and a list of Data items shown as VIP rights.
 */
package com.company.xiaojiuwo.ui.vip.entity.response

import java.io.Serializable

data class VipRightEntity(
    val ret: Int,
    val errcode: Int,
    val errmsg: String,
    val data: ArrayList<VipRightEntity.Data>
) {
    /**
     * Serializable so items can travel in Intent and Bundle extras; isSelected is var so tabs can
     * toggle in place.
     */
    class Data(
        val image: String,
        val name: String,
        val id: String,
        val image2: String,
        val seq: Int,
        val info: String,
        val image3: String,
        var isSelected: Boolean
    ) : Serializable
}
