/*
 * First-level categories, each with an id, a name and a relative thumbnail path that needs a base
 * URL in front to load.
 */
package com.company.xiaojiuwo.entity

/**
 * 一级分类；firstClassifyThumb 为相对图片路径
 */
data class HomeFirstClassifyList(
    val code: String,
    val data: Data
) {
    class Data(
        val firstClassifyList: List<FirstClassify>
    ) {
        class FirstClassify(
            val firstClassifyId: String,
            val firstClassifyName: String,
            val firstClassifyThumb: String
        )
    }
}
