/*
 * Cart line id and select type, passed separately to Api.api.isSelect.
 */
package com.company.xiaojiuwo.ui.shoppingcar

data class ShoppingCarSelectBean(
    var shoppingCartId : String,
    var type: String
)
