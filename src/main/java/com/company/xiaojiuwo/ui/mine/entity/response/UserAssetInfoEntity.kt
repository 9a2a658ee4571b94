/*
 * Response with ret, errmsg and assets: integer coupon and favorite counts, double balance and
 * credit.
 */
package com.company.xiaojiuwo.ui.mine.entity.response

data class UserAssetInfoEntity(
    val `data`: Data,
    val ret: Int,
    val errmsg:String
) {
    class Data(
        val coupon: Int,
        val balance:Double,
        val credit:Double,
        val favorite:Int
    )
}
