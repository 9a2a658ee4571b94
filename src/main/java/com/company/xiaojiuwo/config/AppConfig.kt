/*
 * Takes the server root from the system property shop.baseUrl or a local fallback; the image and
 * H5 bases are recomputed from it on each read.
 */
package com.company.xiaojiuwo.config

/**
 * 服务器地址：系统属性 shop.baseUrl，默认本机 8080；图片与 H5 页面都在它下面
 */
object AppConfig {
    var serverUrl: String = System.getProperty("shop.baseUrl") ?: "http://127.0.0.1:8080/"

    fun getBaseUrl() = serverUrl

    val imageBaseUrl: String get() = serverUrl + "images/"

    val h5BaseUrl: String get() = serverUrl + "h5/"
}
