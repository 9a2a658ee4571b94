/*
 * Supplies a factory function that builds a new AddressViewModel on every call.
 */
package com.company.xiaojiuwo.ui.topay

import com.company.xiaojiuwo.ui.address.AddressViewModel

object AddressViewModelInitializer : () -> AddressViewModel {
    override fun invoke(): AddressViewModel {
        return AddressViewModel()
    }
}
