/*
 * One shared helper over the private "app_sp" preferences. sp is looked up again on every access,
 * so App.context must be set before first use or the !! throws.
 */
package com.company.xiaojiuwo.utils

import android.content.Context
import android.content.SharedPreferences

import com.company.xiaojiuwo.App

/**
 * SharedPreferences 存取，每次都取 App.context 的文件
 */
class SPUtils private constructor() {

    private val sp: SharedPreferences
        get() = App.context!!.getSharedPreferences("app_sp", Context.MODE_PRIVATE)

    /**
     * apply writes to disk in the background, but later reads in this process see the new value at
     * once.
     */
    fun put(key: String, value: String?) = sp.edit().putString(key, value).apply()

    fun put(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    /**
     * 没有该key时返回 ""
     */
    fun getString(key: String): String = sp.getString(key, "") ?: ""

    fun getBoolean(key: String, defValue: Boolean = false) = sp.getBoolean(key, defValue)

    companion object {
        private val instance = SPUtils()
        fun getInstance() = instance
    }
}
