/*
 * Hands a NotificationRequest straight to Api.api.notificationList and returns its LiveData
 * unchanged, with no caching or transformation in between.
 */
package com.company.xiaojiuwo.ui.news.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.news.entity.NotificationListEntity
import com.company.xiaojiuwo.ui.news.entity.NotificationRequest

class NotificationViewModel : ViewModel() {
    fun notificationList(params: NotificationRequest): LiveData<NotificationListEntity> =
        Api.api.notificationList(params)
}
