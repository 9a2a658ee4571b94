/*
 * Response carrying a code and one nested shop-user record whose audit state, failure cause and
 * validity are reassignable strings.
 */
package com.company.xiaojiuwo.ui.mine.entity.response

data class FindUserShopEntity(
        val code: String,
        val data: Data
) {
    class Data(
            val resultShopUser: ResultShopUser
    ) {
        class ResultShopUser(
                val isNewRecord: Boolean,
                var isAudit: String,//审核状态
                var failedCause: String,//审核失败原因
                var isValid: String
        )
    }
}
