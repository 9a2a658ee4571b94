/*
 * Sets up the Umeng analytics and social SDKs for the application: phone device type, automatic
 * page collection, SDK logging off, and WeChat platform credentials.
 */
package com.company.xiaojiuwo.manager.umeng

import android.app.Application

import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig

/**
 * 友盟管理类
 */
object UmengManager {

    fun init(application: Application) {
        UMConfigure.init(application, UMConfigure.DEVICE_TYPE_PHONE, "")
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setLogEnabled(false)
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
    }

}
