/*
 * Request body pairing a pubsActivityId with a shopId that may be null.
 */
package com.company.xiaojiuwo.ui.winehouse.entity.request

data class FindPubsActivityCommListBean(
    val shopId: String?,
    val pubsActivityId: String,
)
