package com.company.xiaojiuwo.ui.home.ui

import com.company.xiaojiuwo.ui.home.adapter.HomeActiveVerAdapter

/** 与 [HomeFragment.activeVerAdapter] 的 `by lazy { ... }` 对应。 */
internal object ActiveVerAdapterFactory : () -> HomeActiveVerAdapter {
    /**
     * Returns a new adapter on every call; any sharing comes from the caller caching it.
     */
    override fun invoke(): HomeActiveVerAdapter = HomeActiveVerAdapter()
}
