/*
 * Initializes the Bugly SDK with a fixed app id string; debug mode is off unless the caller passes
 * true.
 */
package com.company.xiaojiuwo.manager

import android.content.Context
import com.tencent.bugly.Bugly

/**
 * bugly
 */
object BuglyManager {

    /**
     * 初始化
     */
    fun init(context: Context) {
        Bugly.init(context, "BUGLY_APP_ID", false)
    }

    fun init(context: Context, isDebug: Boolean) {
        Bugly.init(context, "BUGLY_APP_ID", isDebug)
    }
}
