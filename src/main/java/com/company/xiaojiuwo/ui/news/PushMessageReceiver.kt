/*
 * Sets the stored "notification" flag to true for every notification that arrives. Title, summary
 * and extras are ignored, so only the fact that a notification arrived is kept.
 */
package com.company.xiaojiuwo.ui.news

import android.content.Context
import com.alibaba.sdk.android.push.MessageReceiver
import com.company.xiaojiuwo.utils.SPUtils

/**
 * 推送通知到达：记下有未读通知，消息中心显示红点（NotificationListActivity 拉取列表后清除）
 */
class PushMessageReceiver : MessageReceiver() {
    override fun onNotification(context: Context, title: String?, summary: String?, extraMap: Map<String, String>?) {
        SPUtils.getInstance().put("notification", true)
    }
}
