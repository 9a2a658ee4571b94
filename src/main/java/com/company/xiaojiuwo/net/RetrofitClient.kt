/*
 * Creates one OkHttpClient on the first okHttpClient() call, with a 10 s connect timeout and 20 s
 * read and write timeouts, and returns that same client on every later call.
 */
package com.company.xiaojiuwo.net

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * 所有请求共用一个 OkHttpClient
 */
object RetrofitClient {
    private val client by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build()
    }

    fun okHttpClient(): OkHttpClient = client
}
