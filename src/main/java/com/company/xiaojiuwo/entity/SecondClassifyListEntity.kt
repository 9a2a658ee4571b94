/*
 * Second-level categories shown by CategoryLeftAdapter, which displays secondClassifyName; the id
 * and thumbnail travel with each row.
 */
package com.company.xiaojiuwo.entity

/**
 * 二级分类
 */
data class SecondClassifyListEntity(
    val code: String,
    val data: Data
) {
    class Data(
        val secondClassifyList: List<SecondClassify>
    ) {
        class SecondClassify(
            val isNewRecord: Boolean,
            val secondClassifyId: String,
            val secondClassifyName: String,
            val secondClassifyThumb: String
        )
    }
}
