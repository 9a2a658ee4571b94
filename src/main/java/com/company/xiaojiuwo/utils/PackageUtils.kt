/*
 * Returns the installed app's versionCode, read from its own package info.
 */
package com.company.xiaojiuwo.utils

import android.content.Context

object PackageUtils {
    fun getVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
}
