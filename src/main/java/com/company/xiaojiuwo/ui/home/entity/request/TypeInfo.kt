/*
 * Request parameter object carrying a single type value.
 */
package com.company.xiaojiuwo.ui.home.entity.request

data class TypeInfo(var type: String)
