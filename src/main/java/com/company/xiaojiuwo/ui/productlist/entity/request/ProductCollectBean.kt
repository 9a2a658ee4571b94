/*
 * Request tying a user id to a commodity and collect type.
 */
package com.company.xiaojiuwo.ui.productlist.entity.request

data class ProductCollectBean(
        var userId: String,
        //商品id
        var commodity: String,
        var collectType: String
)
