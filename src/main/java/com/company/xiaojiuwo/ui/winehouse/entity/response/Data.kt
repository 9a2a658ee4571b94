/*
 * Groups the activity and carousel lists into one immutable value with generated equality and
 * copy.
 */
package com.company.xiaojiuwo.ui.winehouse.entity.response

data class Data(
    val activityList: List<Activities>,
    val carouselList: List<Carousel>
)
