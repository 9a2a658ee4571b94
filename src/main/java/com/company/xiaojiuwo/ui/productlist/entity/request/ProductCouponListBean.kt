/*
 * Request carrying a commodity id and user id, both required.
 */
package com.company.xiaojiuwo.ui.productlist.entity.request

class ProductCouponListBean(var commodityId: String,//商品id
                            var userId: String //用户id
)
