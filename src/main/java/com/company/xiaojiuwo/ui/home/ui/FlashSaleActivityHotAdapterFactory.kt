/*
 * Builds a new FlashSaleActivityHotAdapter on each call, as a no-argument function that can serve
 * as a lazy initializer.
 */
package com.company.xiaojiuwo.ui.home.ui

import com.company.xiaojiuwo.ui.flashsale.adapter.FlashSaleActivityHotAdapter

/** 与 [HomeFragment.flashSaleActivityHotAdapter] 的 `by lazy { ... }` 对应。 */
internal object FlashSaleActivityHotAdapterFactory : () -> FlashSaleActivityHotAdapter {
    override fun invoke(): FlashSaleActivityHotAdapter = FlashSaleActivityHotAdapter()
}
