/*
 * Turns each call of a Retrofit method declared as LiveData<T> into a LiveData that enqueues the
 * call on its first activation and posts the outcome once.
 */
package com.company.xiaojiuwo.net

import androidx.lifecycle.LiveData
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 把返回 LiveData<T> 的接口方法变成 LiveData：第一次有观察者时发出请求，
 * 成功时发出解析后的 body，HTTP 错误、解析失败或网络失败时发出 null。
 */
class LiveDataCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != LiveData::class.java) return null
        // For LiveData<Foo> the body type is Foo, which Retrofit's converter parses into; a raw
        // LiveData return type fails this cast.
        val bodyType = getParameterUpperBound(0, returnType as ParameterizedType)
        return object : CallAdapter<Any, LiveData<Any?>> {
            override fun responseType(): Type = bodyType

            override fun adapt(call: Call<Any>): LiveData<Any?> = object : LiveData<Any?>() {
                private val started = AtomicBoolean(false)

                override fun onActive() {
                    // A Retrofit Call can run only once, so later activations, after all observers
                    // have left and come back, do not enqueue it again.
                    if (!started.compareAndSet(false, true)) return
                    call.enqueue(object : Callback<Any> {
                        override fun onResponse(call: Call<Any>, response: Response<Any>) = postValue(response.body())

                        override fun onFailure(call: Call<Any>, t: Throwable) = postValue(null)
                    })
                }
            }
        }
    }
}
