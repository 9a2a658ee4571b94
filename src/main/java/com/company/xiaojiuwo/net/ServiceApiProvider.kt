/*
 * Builds a Retrofit-backed ServiceApi from the configured base URL, the client returned by
 * RetrofitClient.okHttpClient(), Gson conversion and LiveDataCallAdapterFactory.
 */
package com.company.xiaojiuwo.net

import com.company.xiaojiuwo.config.AppConfig
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object ServiceApiProvider : () -> ServiceApi{
    /**
     * Nothing is cached: every invoke() builds a new Retrofit instance and service.
     */
    override fun invoke(): ServiceApi
            =   Retrofit.Builder()
                        .baseUrl(AppConfig.getBaseUrl())
                        .client(RetrofitClient.okHttpClient())
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(LiveDataCallAdapterFactory())
                        .build()
                        .create(ServiceApi::class.java)
}
