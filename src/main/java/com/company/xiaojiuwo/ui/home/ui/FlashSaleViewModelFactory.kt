package com.company.xiaojiuwo.ui.home.ui

import com.company.xiaojiuwo.ui.flashsale.viewmodel.FlashSaleViewModel

import kotlin.jvm.functions.Function0

/** 与 [HomeFragment.flashSaleViewModel] 的 `by lazy { ... }` 对应。 */
internal object FlashSaleViewModelFactory : Function0<FlashSaleViewModel> {
    /**
     * Returns a new view model on every call; any sharing comes from the caller caching it.
     */
    override fun invoke(): FlashSaleViewModel = FlashSaleViewModel()
}
