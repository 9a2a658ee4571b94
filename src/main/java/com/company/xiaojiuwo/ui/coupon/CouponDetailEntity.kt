/*
 * Status fields ret, errcode and errmsg wrap a Data payload of seven strings: two dates, name, two
 * remarks, use rule and image.
 */
package com.company.xiaojiuwo.ui.coupon

data class CouponDetailEntity(
        val ret: Int,
        val errcode: Int,
        val errmsg: String,
        val data: Data
) {
    /**
     * Data is a plain class rather than a data class, so two instances compare by identity.
     */
    class Data(
            val end_date: String,
            val goods_remark: String,
            val begin_date: String,
            val name: String,
            val remark: String,
            val use_rule: String,
            val image: String

    )
}
