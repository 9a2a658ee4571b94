package com.company.xiaojiuwo.ui.home.ui

import com.company.xiaojiuwo.ui.home.adapter.HomeActiveHorAdapter

/** 与 [HomeFragment.activeHorAdapter] 的 `by lazy { ... }` 对应。 */
internal object ActiveHorAdapterFactory : () -> HomeActiveHorAdapter {
    /**
     * Returns a new adapter on every call; any sharing comes from the caller caching it.
     */
    override fun invoke(): HomeActiveHorAdapter = HomeActiveHorAdapter()
}
