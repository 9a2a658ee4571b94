/*
 * Applies status-bar and navigation-bar styling to an activity through ImmersionBar. The shorter
 * overloads fill in defaults and forward to the six-argument form. The defaults are dark
 * status-bar text, fitsSystemWindows on, keyboard handling off and a white navigation bar, and the
 * color arguments are color resource ids.
 */
package com.company.xiaojiuwo.manager

import android.app.Activity

import com.company.xiaojiuwo.R
import com.gyf.immersionbar.ImmersionBar

object StatusBarManager{

    fun setStatusBar(
        activity: Activity,
        statusBarDarkFont: Boolean,
        fitsSystemWindows: Boolean,
        keyboardEnable: Boolean,
        statusBarColor: Int,
        navigationBarColor: Int,
    ) {
        // reset() clears earlier ImmersionBar settings for this activity, so each call starts from
        // the same state. init() comes last because it applies the settings.
        ImmersionBar.with(activity)
            .reset()
            .statusBarDarkFont(statusBarDarkFont)
            .fitsSystemWindows(fitsSystemWindows)
            .keyboardEnable(keyboardEnable)
            .statusBarColor(statusBarColor)
            .navigationBarColor(navigationBarColor)
            .init()
    }


    fun setStatusBar(
        activity: Activity,
        statusBarDarkFont: Boolean,
        fitsSystemWindows: Boolean,
        keyboardEnable: Boolean,
        statusBarColor: Int
    ) {
        setStatusBar(activity,statusBarDarkFont,fitsSystemWindows,keyboardEnable,statusBarColor,R.color.white)
    }
    /**
     * 设置状态栏
     */
    fun setStatusBar(activity: Activity, statusBarColor: Int) {
        setStatusBar(activity,true,true,false,statusBarColor,R.color.white)
    }
    /**
     * 设置状态栏
     */
    fun setStatusBar(activity: Activity, statusBarColor: Int,statusBarDarkFont:Boolean) {
        setStatusBar(activity,statusBarDarkFont,true,false,statusBarColor,R.color.white)
    }

    /**
     * 设置状态栏 颜色设置为默认
     */
    fun setStatusBar(activity: Activity) {
        // Besides the activity, only the status-bar color differs from the two-argument overload,
        // which uses the app's default color resource.
        setStatusBar(activity,true,true,false,R.color.color_app_status_bar,R.color.white)
    }
}
