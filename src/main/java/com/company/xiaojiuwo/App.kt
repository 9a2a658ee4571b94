/*
 * Application class that sets up the third-party SDK managers at startup, tracks the most recently
 * resumed Activity, and holds process-wide state in its companion object. onCreate stores the
 * application as the global context, then initializes the managers in a fixed order, runs the
 * version-based logout check and registers the lifecycle callback last. The callback writes
 * currentActivity on each resume and prunes findList when an Activity is destroyed. All shared
 * fields are mutable statics that any caller may change.
 */
package com.company.xiaojiuwo

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.multidex.MultiDexApplication
import com.company.xiaojiuwo.manager.AlicloudPushManager
import com.company.xiaojiuwo.manager.BuglyManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.umeng.UmengManager
import com.company.xiaojiuwo.manager.unicorn.UnicornManager
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.ui.base.BaseActivity

class App : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()

        // Set before any manager init runs, so App.context is already non-null for code that reads
        // it from this point on.
        context = this

        WeChatManager.init(this)

        //友盟分享统计等SDK
        UmengManager.init(this)

        //Bugly 异常捕获
        BuglyManager.init(this)

        //阿里云推送
        AlicloudPushManager.init(this)

        //七鱼客服
        UnicornManager.init(this)

        //根据版本号判断是否需要退出登录
        UserInfoManager.versionLogout(this, false)

        registerActivityLifecycleCallbacks(callback)
    }

    var callback: Application.ActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        // Only overwritten on resume and never cleared on pause or destroy, so it keeps pointing
        // at the last resumed Activity.
        override fun onActivityResumed(activity: Activity) {
            currentActivity = activity
        }

        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {}
        override fun onActivityDestroyed(activity: Activity) {
            //销毁时移除当前Activity
            for (i in findList.indices.reversed()) {
                val baseActivity: Activity = findList.get(i)
                // Reference equality matches the exact destroyed instance.
                if (baseActivity === activity) {
                    findList.remove(findList.get(i))
                }
            }
        }
    }

    companion object {
        //首页位置
        var tabMainPosition = 0

        //全局ApplicationContext上下文
        var context: Context? = null

        //堆栈当前Activity
        var currentActivity: Activity? = null

        //订单流程相关的Activity
        var orderList: ArrayList<BaseActivity> = ArrayList<BaseActivity>()

        //查找页面需要依赖的Activity
        var findList: ArrayList<Activity> = ArrayList<Activity>()
    }
}
