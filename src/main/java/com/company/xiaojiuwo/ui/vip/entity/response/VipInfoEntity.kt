/*
 * Response wrapper with ret, errcode and errmsg around one Data object describing the user's VIP
 * card.
 */
package com.company.xiaojiuwo.ui.vip.entity.response

/**
 * Vip状态，会员卡图标
 */
data class VipInfoEntity(
    val ret: Int,
    val errcode: Int,
    val errmsg: String,
    val data: Data
) {
    /**
     * Of all these fields only vipState is var, so it alone can change after construction.
     */
    class Data(
            val vipTimeLimit: Int,
            val vipId: String,
            val vipImage: String,
            val userImage: String,
            val vipName: String,
            val vipPrice: Double,
            val userNickname: String,
            var vipState: String,
            val vipEndDate: String
    )
}
