/*
 * Response with ret, errmsg and a list of string key-value pairs.
 */
package com.company.xiaojiuwo.ui.mine.entity.response

data class VipTipInfoEntity(
    val `data`: List<Data>,
    val ret: Int,
    val errmsg: String
) {
    class Data(
        val value: String,
        var key: String
    )
}
