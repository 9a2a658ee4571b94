/*
 * Response pairing a return code with the detail record of one activity.
 */
package com.company.xiaojiuwo.ui.groupbuy

data class GroupBuyDetailEntity(val ret: Int,
    val data: Data) {
    /**
     * This is a plain class, not a data class, so it gets no generated equals, copy or toString.
     * Prices are Float, so decimal amounts may not be exact, and each of the three carousel and
     * five detail photos has its own field.
     */
    class Data(val commoditySize: String,
        val carouselPhoto3: String,
        val carouselPhoto2: String,
        val activityImage: String,
        val personnelLimit: Int,
        val commodityId: String,
        val activityInfo: String,
        val soldOut: Int,
        val commodityPrice: Float,
        val detailPhoto3: String,
        val activityId: String,
        val detailPhoto4: String,
        val detailPhoto1: String,
        val detailPhoto2: String,
        val activityPrice: Float,
        val detailPhoto5: String,
        val carouselPhoto1: String,
        val activityRemark: String,
        val commodityName: String)
}
