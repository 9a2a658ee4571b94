/*
 * Describes one page of CutData items: an Int ret beside Data, which holds the list and paging
 * counts.
 */
package com.company.xiaojiuwo.ui.home.entity.response

data class HomeCutBannerEntity(
    val `data`: Data,
    val ret: Int
) {
    /**
     * The paging values are stored as given, and nothing checks them against the list size.
     */
    class Data(
            val list: List<CutData>,
            val page: Int,
            val page_size: Int,
            val total: Int,
            val total_page: Int
    ) {
        /**
         * Each field, counts and prices included, is a String, so callers must convert before
         * arithmetic.
         */
        class CutData(
                val activityId: String,
                val activityName: String,
                val activityPhoto: String,
                val browseNum: String,
                val commActivityName: String,
                val commActivityPhoto: String,
                val commClass: String,
                val commFloorPrice: String,
                val commId: String,
                val commName: String,
                val commOriginalPrice: String,
                val id: String,
                val joinNum: String
        )
    }
}
