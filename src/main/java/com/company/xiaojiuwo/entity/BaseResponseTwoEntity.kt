/*
 * Holds integer ret and error code values, plus an error message that may be null.
 */
package com.company.xiaojiuwo.entity

data class BaseResponseTwoEntity(
    val ret: Int,
    val errcode: Int,
    val errmsg: String?
)
