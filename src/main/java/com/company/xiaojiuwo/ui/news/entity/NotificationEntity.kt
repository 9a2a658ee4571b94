/*
 * One notification item as listed in Data.list; every field, including createDate, is a String.
 */
package com.company.xiaojiuwo.ui.news.entity

data class NotificationEntity(
        var extraParam: String,
        var id: String,
        var title: String,
        var type: String,
        var content: String,
        var createDate: String
)
