/*
 * Sets up Alibaba Cloud push. init starts the push SDK, registers the device asynchronously, and
 * then creates a high-importance notification channel on Android 8.0 and later. A successful
 * registration is announced by a sticky EventBus LocalEvent carrying push_event, so subscribers
 * that register later still receive it. A failed registration is only logged. The channel is
 * created right after register returns and does not wait for either callback.
 */
package com.company.xiaojiuwo.manager

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.Log
import com.alibaba.sdk.android.push.CloudPushService
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.company.xiaojiuwo.event.LocalEvent
import org.greenrobot.eventbus.EventBus

/**
 * 推送管理类
 */
object AlicloudPushManager {

    val TAG = "AlicloudPushManager"

    /**
     * 初始化
     */
    fun init(application: Application) {
        // The factory is initialized first because the push service below is fetched from it.
        PushServiceFactory.init(application)
        val cloudPushService = PushServiceFactory.getCloudPushService()
        cloudPushService.register(application, object : CommonCallback {
            override fun onSuccess(response: String) {
                Log.d(TAG, "init cloudchannel success")
                Log.d(TAG, cloudPushService.deviceId)
                EventBus.getDefault().postSticky(LocalEvent<Any>(LocalEvent.push_event))
            }

            override fun onFailed(errorCode: String, errorMessage: String) {
                Log.d(TAG,
                    "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage)
            }
        })

        // 建立通知渠道（Android 8.0 及以上）
        setNotificationChannel(application)
    }

    /**
     * 设置推送的通知渠道
     */
    private fun setNotificationChannel(application: Application) {
        // NotificationChannel exists only from API 26 (O), so older versions skip channel setup
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = application.getSystemService(
                Context.NOTIFICATION_SERVICE) as NotificationManager
            // Notifications must target channel id "1" to use these settings. Once the platform
            // has created a channel, the app can no longer change its lights, vibration or
            // importance, so edits here do not reach installs that already have it.
            val channelId = "1"
            val channelName = "notification channel"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel(channelId,
                channelName, importance)
            notificationChannel.description = "notification description"
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.enableVibration(true)
            // The values alternate off and on durations in milliseconds: wait 100, vibrate 200,
            // wait 300, and so on.
            notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            // 设置通知渠道
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }
}
