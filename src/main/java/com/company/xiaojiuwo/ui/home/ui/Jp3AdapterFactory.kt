package com.company.xiaojiuwo.ui.home.ui

import com.company.xiaojiuwo.adapter.ActivityProductAdapter

/** 与 [HomeFragment.jp3Adapter] 的 `by lazy { ... }` 对应。 */
internal object Jp3AdapterFactory : () -> ActivityProductAdapter {
    /**
     * Returns a new adapter on every call; any sharing comes from the caller caching it.
     */
    override fun invoke(): ActivityProductAdapter = ActivityProductAdapter()
}
