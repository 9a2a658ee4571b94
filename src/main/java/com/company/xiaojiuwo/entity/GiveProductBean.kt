/*
 * Stores one product's fields as strings, counts included; Serializable allows Java serialization
 * of instances.
 */
package com.company.xiaojiuwo.entity

import java.io.Serializable

data class GiveProductBean(
    val commId: String,
    val commName: String,
    val commNum: String,
    val commPhoto: String,
    val commsize: String,
    val qty: String,
    val isUseNum: String
) : Serializable
