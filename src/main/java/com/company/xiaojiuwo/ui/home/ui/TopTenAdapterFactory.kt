package com.company.xiaojiuwo.ui.home.ui

import com.company.xiaojiuwo.adapter.HomeTopAdaper

/** 与 [HomeFragment.topTenAdapter] 的 `by lazy { ... }` 对应。 */
internal object TopTenAdapterFactory : () -> HomeTopAdaper {
    /**
     * Returns a new adapter on every call; any sharing comes from the caller caching it.
     */
    override fun invoke(): HomeTopAdaper = HomeTopAdaper()
}
