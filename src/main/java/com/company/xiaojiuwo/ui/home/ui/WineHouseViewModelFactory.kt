package com.company.xiaojiuwo.ui.home.ui

import com.company.xiaojiuwo.ui.winehouse.viewmodel.WineHouseViewModel

/** 与 [HomeFragment.wineHouseViewModel] 的 `by lazy { ... }` 对应。 */
internal object WineHouseViewModelFactory : () -> WineHouseViewModel {
    /**
     * Returns a new view model on every call; any sharing comes from the caller caching it.
     */
    override fun invoke(): WineHouseViewModel = WineHouseViewModel()
}
