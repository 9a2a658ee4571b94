/*
 * Immutable value of six non-null strings, with data-class equality and copy.
 */
package com.company.xiaojiuwo.ui.common.entity.web

data class ReturnAppEntity(
    val page: String,
    val id: String,
    val returnMoneyUserId: String,
    val title: String,
    val desc: String,
    val pic: String
)
