/*
 * Parameters for requesting a page of notifications; unlike Data, pageNo here is a String.
 */
package com.company.xiaojiuwo.ui.news.entity

data class NotificationRequest(
        var channel: String,
        var userId: String,
        var state: String,
        var pageNo: String,
        var pageSize: String
)
