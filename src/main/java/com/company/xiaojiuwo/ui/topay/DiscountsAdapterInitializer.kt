/*
 * Factory function object that returns a new PayDiscountsAdapter each time it is invoked.
 */
package com.company.xiaojiuwo.ui.topay

import com.company.xiaojiuwo.adapter.PayDiscountsAdapter

object DiscountsAdapterInitializer : () -> PayDiscountsAdapter {
    override fun invoke(): PayDiscountsAdapter {
        return PayDiscountsAdapter()
    }
}
