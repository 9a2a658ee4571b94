/*
 * Passes the tag and message unchanged to Log.d.
 */
package com.company.xiaojiuwo.utils

import android.util.Log

object LogUtil {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
