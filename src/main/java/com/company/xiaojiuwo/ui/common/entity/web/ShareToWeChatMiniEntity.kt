/*
 * Immutable data holder pairing a non-null page with a title.
 */
package com.company.xiaojiuwo.ui.common.entity.web

data class ShareToWeChatMiniEntity (
    val page: String,
    val title: String
) {
}
