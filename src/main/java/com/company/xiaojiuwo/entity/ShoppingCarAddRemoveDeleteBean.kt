package com.company.xiaojiuwo.entity

/**
 * 购物车编辑：number 为 "" 时按 type 加（1）减（2）一件，"0" 删除，其他值直接设为该数量
 */
data class ShoppingCarAddRemoveDeleteBean(
    val shoppingCartId: String,
    val number: String,
    val returnMoneyUserId: String,
    val type: String
)
