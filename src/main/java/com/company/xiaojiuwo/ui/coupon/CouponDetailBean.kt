/*
 * Holds a single code string, and data-class equality and hashing depend on it alone.
 */
package com.company.xiaojiuwo.ui.coupon

data class CouponDetailBean(val code: String)
