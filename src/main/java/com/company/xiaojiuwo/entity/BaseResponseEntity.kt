/*
 * Holds a response code and message as two mutable, non-null strings.
 */
package com.company.xiaojiuwo.entity

class BaseResponseEntity(var code: String, var msg: String) {
}
