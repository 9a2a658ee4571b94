/*
 * Opens WebViewActivity with the title and URL passed as intent extras, either from an ordinary
 * context or, for notification launches, in a new task.
 */
package com.company.xiaojiuwo.manager

import android.content.Context
import android.content.Intent

import com.company.xiaojiuwo.ui.common.ui.WebViewActivity

object WebViewPageManager {
    fun startWebViewPage(context: Context?, title: String, url: String) {
        // A null context silently skips the launch.
        context?.startActivity(
            Intent(
                context,
                WebViewActivity::class.java
            ).putExtra("title", title).putExtra("url", url)
        )
    }

    /**
     * 通知栏启动
     */
    fun startNotificationWebViewPage(context: Context?, title: String, url: String) {
        val intent =
            Intent(context, WebViewActivity::class.java).putExtra("title", title).putExtra(
                "url", url
            )
        /**通知栏启动需要添加*/
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, and a null context still skips the launch.
        context?.startActivity(intent)
    }
}
