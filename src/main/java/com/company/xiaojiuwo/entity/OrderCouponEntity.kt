/*
 * Pairs a coupon with its price, both held as text.
 */
package com.company.xiaojiuwo.entity

class OrderCouponEntity(
    val coupon: String,
    val price: String
)
