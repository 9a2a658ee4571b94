/*
 * Pairs an integer code with a message, which may be left out at construction.
 */
package com.company.xiaojiuwo.entity

data class MessageEvent(val code: Int, val message: String = "")
