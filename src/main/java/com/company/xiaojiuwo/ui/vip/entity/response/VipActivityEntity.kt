/*
 * Response wrapper pairing a ret code and errmsg with a list of activity entries.
 */
package com.company.xiaojiuwo.ui.vip.entity.response

/**
 * Vip轮播图
 */
data class VipActivityEntity (
        val ret: Int,
        val errmsg: String,
        val data: List<Data>
) {
    /**
     * One entry, with separate link fields for Android, iOS, H5 and mp, plus an integer seq.
     */
    data class Data(
            val androidUrl: String,
            val h5Url: String,
            val id: String,
            val image: String,
            val image2: String,
            val info: String,
            val iosUrl: String,
            val mpUrl: String,
            val name: String,
            val seq: Int
    )
}
