package com.company.xiaojiuwo.ui.home.ui

import com.company.xiaojiuwo.ui.flashsale.viewmodel.FlashSaleViewModel

/** 与 [HomeFragment.flashSaleViewModel] 的 `by lazy { ... }` 对应。 */
internal object FlashSaleViewModelFactory : () -> FlashSaleViewModel {
    /**
     * Returns a new view model on every call; any sharing comes from the caller caching it.
     */
    override fun invoke(): FlashSaleViewModel = FlashSaleViewModel()
}
