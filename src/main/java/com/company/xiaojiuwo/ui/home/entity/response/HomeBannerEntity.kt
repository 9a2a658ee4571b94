/*
 * Pairs a code and message with a Data holding Banner items.
 */
package com.company.xiaojiuwo.ui.home.entity.response

data class HomeBannerEntity(
        val code: String, val data: Data, val msg: String) {
    class Data(
            val bannerList: List<Banner>
    )
}
