/*
 * Response with ret and one wallet record: float balance and frozen balance, integer states and
 * user ID.
 */
package com.company.xiaojiuwo.ui.mine.entity.response

data class WalletInfoEntity(
        val `data`: Data,
        val ret: Int
) {
    class Data(
        val balance: Float,
        val passwordState: Int,
        val frozenBalance: Float,
        var state: Int,
        val userId: String
    )
}
