package com.company.xiaojiuwo.ui.home.ui

import com.company.xiaojiuwo.adapter.HomeTopNewAdaper

/** 与 [HomeFragment.topFunctionAdaper] 的 `by lazy { ... }` 对应。 */
internal object TopFunctionAdaperFactory : () -> HomeTopNewAdaper {
    /**
     * Returns a new adapter on every call; any sharing comes from the caller caching it.
     */
    override fun invoke(): HomeTopNewAdaper = HomeTopNewAdaper()
}
