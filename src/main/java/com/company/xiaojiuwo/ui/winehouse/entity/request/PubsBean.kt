/*
 * Request body naming one pub by pubsId, with a shopId that may be null.
 */
package com.company.xiaojiuwo.ui.winehouse.entity.request

data class PubsBean(
    val pubsId: String,
    val shopId: String?,
)
