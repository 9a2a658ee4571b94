/*
 * Process-wide LiveData for switching tabs; @JvmField exposes both as static fields to Java
 * callers.
 */
package com.company.xiaojiuwo.manager

import androidx.lifecycle.MutableLiveData

/**
 * 切换首页底部tab：jumpTo 为MainActivity底部tab位置，transId 为分类页要选中的一级分类id
 */
object JumpHomeManager {

    @JvmField
    val jumpTo = MutableLiveData<Int>()

    @JvmField
    val transId = MutableLiveData<String>()

    fun getJumpTo() = jumpTo
}
