/*
 * Display helpers that fall back to the system's metrics when the context is null.
 */
package com.company.xiaojiuwo.views

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics

object Utils {

    private fun metrics(context: Context?): DisplayMetrics = (context?.resources ?: Resources.getSystem()).displayMetrics

    /**
     * Adding 0.5 rounds to the nearest pixel: 15dp at density 1.5 is 22.5, which gives 23px.
     */
    fun dp2px(context: Context?, dp: Float): Int = (dp * metrics(context).density + 0.5f).toInt()

    fun screenWidth(context: Context?): Int = metrics(context).widthPixels

    fun screenHeight(context: Context?): Int = metrics(context).heightPixels
}
