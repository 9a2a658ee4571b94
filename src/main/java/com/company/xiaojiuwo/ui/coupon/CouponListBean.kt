/*
 * Request parameters: userId and store_id default to SPUtils values read when the bean is
 * constructed, and goods_category defaults to 0.
 */
package com.company.xiaojiuwo.ui.coupon

import com.company.xiaojiuwo.utils.SPUtils

data class CouponListBean(var userId: String = SPUtils.getInstance().getString("userId").toString(), var store_id: String = SPUtils.getInstance().getString("shopID").toString(),
                          var goods_category: Int = 0)
