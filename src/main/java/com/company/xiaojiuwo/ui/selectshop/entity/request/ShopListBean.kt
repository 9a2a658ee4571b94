/*
 * Mutable shop query fields; every parameter has a default, so ShopListBean() builds an empty
 * instance.
 */
package com.company.xiaojiuwo.ui.selectshop.entity.request

data class ShopListBean (
   var shopCityId:String="",
   var longitude:Double=0.0,
   var latitude:Double=0.0,
   var merchantName:String=""

)
