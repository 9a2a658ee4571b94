/*
 * Holds one page of NotificationEntity items with paging counts; pageNo defaults to 0 when
 * omitted.
 */
package com.company.xiaojiuwo.ui.news.entity

data class Data(
        var total: String,
        var totalPage: String,
        var pageNo: Int = 0,
        var pageSize: String,
        var list: List<NotificationEntity>
)
