/*
 * Immutable data holder wrapping a single non-null codeUrl string.
 */
package com.company.xiaojiuwo.ui.common.entity.web

data class SaveImageDataEntity (
    val codeUrl: String
) {
}
