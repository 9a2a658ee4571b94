/*
 * Request body carrying the gift card id for the detail query.
 */
package com.company.xiaojiuwo.ui.mygiftcard

data class MyGiftCardDetailBean(
    var id:String
)
