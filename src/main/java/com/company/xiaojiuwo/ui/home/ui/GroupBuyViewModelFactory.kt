package com.company.xiaojiuwo.ui.home.ui

import com.company.xiaojiuwo.ui.groupbuy.GroupBuyViewModel

/** 与 [HomeFragment.groupBuyViewModel] 的 `by lazy { ... }` 对应。 */
internal object GroupBuyViewModelFactory : () -> GroupBuyViewModel {
    /**
     * Returns a new view model on every call; any sharing comes from the caller caching it.
     */
    override fun invoke(): GroupBuyViewModel = GroupBuyViewModel()
}
