package com.company.xiaojiuwo.views

import android.content.Context

/**
 * 消息列表的空页面
 */
class NotificationEmptyView(context: Context) : EmptyView(context)
