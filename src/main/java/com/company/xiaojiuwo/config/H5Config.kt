/*
 * Builds H5 page URLs under the H5 base: each getter names a page and a fixed list of query
 * parameters, and url joins them. Keys are written as given and values are URL-encoded as UTF-8,
 * so an & or a space in a nickname stays inside its own value. getGroupPath works differently: it
 * returns a mini-program page path and does not encode its values.
 */
package com.company.xiaojiuwo.config

import java.net.URLEncoder

/**
 * H5 页面地址：<H5 base><页面>?<参数>，参数值做 URL 编码
 */
object H5Config {
    /**
     * getActivityH5Url("a b") gives the H5 base plus "activity.html?id=a+b", because URLEncoder
     * turns a space into a plus sign; the "?" prefix is added even when no parameters are passed.
     */
    private fun url(page: String, vararg params: Pair<String, String>) =
        AppConfig.h5BaseUrl + page + params.joinToString("&", "?") { "${it.first}=${URLEncoder.encode(it.second, "UTF-8")}" }

    fun getMemberCardH5Url(userId: String) = url("member-card.html", "userId" to userId)

    fun getIntegralMallH5Url(shopId: String, userId: String, avatarUrl: String, nickname: String) =
        url("integral-mall.html", "shopId" to shopId, "userId" to userId, "avatarUrl" to avatarUrl, "nickname" to nickname)

    fun getWalletH5Url(userId: String, phone: String) = url("wallet.html", "userId" to userId, "phone" to phone)

    fun getSetPayPasswordH5Url(userId: String, phone: String) = url("set-pay-password.html", "userId" to userId, "phone" to phone)

    fun getCheckStatusH5Url(shopId: String, userId: String, nickname: String, isAudit: String, failedCause: String) =
        url("check-status.html", "shopId" to shopId, "userId" to userId, "nickname" to nickname, "isAudit" to isAudit, "failedCause" to failedCause)

    fun getUserStoreH5Url(shopId: String, userId: String, nickname: String, phone: String) =
        url("user-store.html", "shopId" to shopId, "userId" to userId, "nickname" to nickname, "phone" to phone)

    fun getRegisterH5Url(shopId: String, userId: String, nickname: String, phone: String) =
        url("register.html", "shopId" to shopId, "userId" to userId, "nickname" to nickname, "phone" to phone)

    fun getRecommendH5Url(shopId: String, userId: String) = url("recommend.html", "shopId" to shopId, "userId" to userId)

    fun getActivityH5Url(id: String) = url("activity.html", "id" to id)

    fun getProductDetailH5Url(commodityId: String) = url("product-detail.html", "commodityId" to commodityId)

    /**
     * 拼团分享的小程序页面路径（不是 H5 地址）
     */
    fun getGroupPath(userId: String, instanceId: String) =
        "pages/group-buy/group-detail/group-detail?father_id=$userId&instanceId=$instanceId"
}
