package com.company.xiaojiuwo.ui.home.ui

import com.company.xiaojiuwo.ui.home.viewmodel.HomeViewModel

/**
 * 与 [HomeFragment.viewModel] 的 `by lazy { ... }` 配合使用。
 */
internal object HomeViewModelFactory : () -> HomeViewModel {
    /**
     * Returns a new view model on every call; any sharing comes from the caller caching it.
     */
    override fun invoke(): HomeViewModel = HomeViewModel()
}
