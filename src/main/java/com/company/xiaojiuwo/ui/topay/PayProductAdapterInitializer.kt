/*
 * Factory object whose every call creates a new PayProductAdapter instance.
 */
package com.company.xiaojiuwo.ui.topay

import com.company.xiaojiuwo.adapter.PayProductAdapter

object PayProductAdapterInitializer : () -> PayProductAdapter {
    override fun invoke(): PayProductAdapter {
        return PayProductAdapter()
    }
}
