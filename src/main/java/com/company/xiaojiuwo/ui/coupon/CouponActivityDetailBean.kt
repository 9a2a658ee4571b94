/*
 * Holds a single activity id, and data-class equality and hashing depend on it alone.
 */
package com.company.xiaojiuwo.ui.coupon

data class CouponActivityDetailBean(val activityId: String)
