/*
 * The hot and history lists share the Seek type, so SearchHotAdapter can show either one.
 */
package com.company.xiaojiuwo.entity

/**
 * 热门搜索与历史搜索，两个列表的条目同型
 */
data class HotAndrHistorySearchEntity(
    val code: String,
    val data: Data
) {
    class Data(
        val hotList: List<Seek>,
        val historyList: List<Seek>
    ) {
        class Seek(
            val seekContent: String
        )
    }
}
