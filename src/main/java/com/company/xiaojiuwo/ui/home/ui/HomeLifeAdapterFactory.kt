package com.company.xiaojiuwo.ui.home.ui

import com.company.xiaojiuwo.ui.home.adapter.HomeLifeAdapter

/** 与 [HomeFragment.homeLifeAdapter] 的 `by lazy { ... }` 对应。 */
internal object HomeLifeAdapterFactory : () -> HomeLifeAdapter {
    /**
     * Returns a new adapter on every call; any sharing comes from the caller caching it.
     */
    override fun invoke(): HomeLifeAdapter = HomeLifeAdapter()
}
