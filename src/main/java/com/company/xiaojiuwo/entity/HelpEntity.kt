/*
 * Help-center response whose list holds only each column's name.
 */
package com.company.xiaojiuwo.entity

/**
 * 帮助中心栏目列表
 */
data class HelpEntity(
    val ret: Int,
    val data: Data
) {
    class Data(
        val list: List<Column>
    ) {
        class Column(
            val name: String
        )
    }
}
