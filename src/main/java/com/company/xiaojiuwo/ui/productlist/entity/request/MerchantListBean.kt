/*
 * Request for merchants by shop city and commodity; coordinates default to empty strings.
 */
package com.company.xiaojiuwo.ui.productlist.entity.request

data class MerchantListBean(var shopCityId: String,
                            var longitude: String = "" ,
                            var latitude: String = "" ,
                            var commodityId: String)
