/*
 * One order line, with its SKU, title, spec and quantity all held as strings.
 */
package com.company.xiaojiuwo.ui.productlist.entity.request

data class Item(var skuId: String, var itemTitle: String, var spec: String, var quantity: String)
