/*
 * Wraps a response code and message around a list of functions, each holding name, image and link
 * strings.
 */
package com.company.xiaojiuwo.entity

data class HomeTopFunctionEntity(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    class Data(
        val functionList: List<Function>
    ) {
        class Function(
            val name: String,
            val image: String,
            val link: String
        )
    }
}
