/*
 * Keeps the signed-in user's profile in SPUtils key-value storage and reads it back. Login state
 * is derived only from whether the stored userId is non-empty. Saving passes the profile to
 * UnicornManager, and clearing logs out there, resets the VIP status and sets the cart count to
 * "0". Login screens open from App.currentActivity, and versionLogout forces at most one logout
 * per app version code.
 */
package com.company.xiaojiuwo.manager

import android.content.Context
import android.content.Intent

import androidx.lifecycle.MutableLiveData

import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.entity.UserEntity
import com.company.xiaojiuwo.event.LocalEvent
import com.company.xiaojiuwo.manager.unicorn.UnicornManager
import com.company.xiaojiuwo.ui.logandregister.LoginActivity
import com.company.xiaojiuwo.utils.PackageUtils
import com.company.xiaojiuwo.utils.SPUtils

import org.greenrobot.eventbus.EventBus

object UserInfoManager {

    var loginInfo: MutableLiveData<UserEntity> = MutableLiveData<UserEntity>()

    /**
     * 存储用户信息
     */
    fun saveUserInfo(data: UserEntity) {
        SPUtils.getInstance().put("userId", data.userId)
        // When nickname is null, the mobile number is stored as the display name instead.
        SPUtils.getInstance().put(
            "username", data.nickname ?: data.mobile
        )
        SPUtils.getInstance().put("USERMOBILE", data.mobile)
        SPUtils.getInstance().put("useravatarurl", data.avatarUrl)
        SPUtils.getInstance().put("user_Code", data.userCode)
        UnicornManager.setUserInfo(data.userId, data.nickname, data.mobile, data.avatarUrl)
    }

    /**
     * 清除用户信息
     */
    fun clearUserInfo() {
        // Fields are overwritten with empty strings rather than removed, so isLogin() turns false
        // and the getters return empty text.
        SPUtils.getInstance().put("userId", "")
        SPUtils.getInstance().put("username", "")
        SPUtils.getInstance().put("USERMOBILE", "")
        SPUtils.getInstance().put("useravatarurl", "")
        SPUtils.getInstance().put("user_Code", "")
        saveUserVipStatus("")
        // postValue lets this run off the main thread, and observers receive "0" later on the main
        // thread.
        ShoppingCarCountManager.count.postValue("0")
        UnicornManager.logout()
    }

    /**
     * 判断用户是否已经登录
     */
    fun isLogin(): Boolean {
        // Being logged in means only that a non-empty userId is stored, and clearUserInfo writes
        // "" to end it.
        return SPUtils.getInstance().getString("userId")!!.length > 0
    }

    fun startLoginPage() {
        // Nothing happens when there is no current activity.
        App.currentActivity?.startActivity(
            Intent(
                App.currentActivity, LoginActivity::class.java
            )
        )
    }

    fun startLoginPage(requestCode: Int) {
        // The result comes back to that activity's onActivityResult with this requestCode.
        App.currentActivity?.startActivityForResult(
            Intent(
                App.currentActivity, LoginActivity::class.java
            ), requestCode
        )
    }

    /**
     * 获取用户id信息
     */
    fun getUserId(): String {
        // If the store returns null, toString() yields the text "null" rather than an empty
        // string.
        return SPUtils.getInstance().getString("userId").toString()
    }

    /**
     * 获取用户名字信息
     */
    fun getNickname(): String {
        // An empty or missing username falls back to the stored phone number.
        return if (!SPUtils.getInstance().getString("username").isNullOrEmpty()) {
            SPUtils.getInstance().getString("username").toString()
        } else {
            getPhone()
        }
    }

    /**
     * 获取手机登录手机号
     */
    fun getPhone(): String {
        return SPUtils.getInstance().getString("USERMOBILE").toString()
    }

    /**
     * 获取用户头像地址
     */
    fun getUserAvatarUrl(): String {
        return SPUtils.getInstance().getString("useravatarurl").toString()
    }

    /**
     * 获取用户userCode
     */
    fun getUserCode(): String {
        return SPUtils.getInstance().getString("user_Code").toString()
    }

    /**
     * 存储用户VIP信息
     */
    fun saveUserVipStatus(vipStatus: String) {
        SPUtils.getInstance().put("user_vip_status", vipStatus)
    }

    /**
     * 获取用户当前vip状态
     * 1 是vip
     */
    fun getUserVipStatus(): String {
        return SPUtils.getInstance().getString("user_vip_status").toString()
    }

    // 调用处既写 isLogin()/getUserId() 也写 isLogin/userId，两种写法都可用
    @get:JvmName("isLoginValue") val isLogin: Boolean get() = isLogin()
    @get:JvmName("userIdValue") val userId: String get() = getUserId()
    @get:JvmName("nicknameValue") val nickname: String get() = getNickname()
    @get:JvmName("phoneValue") val phone: String get() = getPhone()
    @get:JvmName("userAvatarUrlValue") val userAvatarUrl: String get() = getUserAvatarUrl()
    @get:JvmName("userVipStatusValue") val userVipStatus: String get() = getUserVipStatus()

    fun logout() {
        // Only locally stored data and the UnicornManager session are cleared.
        clearUserInfo()
    }

    /**
     * 每个版本号仅执行一次退出登录
     */
    fun versionLogout(context: Context, isNeedLogout: Boolean) {
        // Nothing happens unless the caller asks for it.
        if (!isNeedLogout) {
            return
        }
        // The flag key includes the version code, so version code 42 gives version_logout_42 and
        // each new version starts without a flag.
        val versionLogoutName = "version_logout_${PackageUtils.getVersionCode(context)}"
        if (!isLogin()) {
            // A signed-out user is only marked as done, so signing in later in the same version
            // does not trigger a forced logout.
            SPUtils.getInstance().put(versionLogoutName, true)
            return
        }
        if (!SPUtils.getInstance().getBoolean(versionLogoutName)) {
            // The sticky event is posted before the data is cleared, and it stays available to
            // subscribers that register afterwards.
            EventBus.getDefault().postSticky(LocalEvent<Any>(LocalEvent.unpush_event))
            logout()
            // The flag is written after logout, so the next start of this version skips the
            // logout.
            SPUtils.getInstance().put(versionLogoutName, true)
        }
    }
}
