package com.company.xiaojiuwo.ui.base

import com.google.gson.Gson

/**
 * BaseActivity / BaseFragment 的 gson，用来把请求 bean 转成 params
 */
fun createGson(): Gson = Gson()
