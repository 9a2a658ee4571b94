/*
 * Checks the H5 page URLs that H5Config builds and how H5Manager.appendUserIdParams adds the user
 * id once user info is stored.
 */
package com.company.xiaojiuwo.config

import android.net.Uri
import com.company.xiaojiuwo.entity.UserEntity
import com.company.xiaojiuwo.manager.H5Manager
import com.company.xiaojiuwo.manager.UserInfoManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class H5ConfigTest {

    @Test
    fun pageParametersArriveIntactWhateverTheyHold() {
        // The avatar contains a space, "?" and "&", and the nickname contains "#". Both assertions
        // pass only if each value is escaped in the URL and Uri.getQueryParameter decodes it back
        // unchanged.
        val avatar = "http://img.example/a b.png?s=1&t=2"
        val url = H5Config.getIntegralMallH5Url("S1", "U1", avatar, "张三#1")
        assertTrue(url, url.startsWith(AppConfig.serverUrl + "h5/integral-mall.html?shopId=S1&userId=U1&"))
        val uri = Uri.parse(url)
        assertEquals(avatar, uri.getQueryParameter("avatarUrl"))
        assertEquals("张三#1", uri.getQueryParameter("nickname"))
    }

    @Test
    fun activityPageGetsTheUserIdOnlyOnceLoggedIn() {
        // RouterManager 的 "activity" 横幅
        val url = H5Config.getActivityH5Url("A1")
        // Before any user info is saved, the URL comes back unchanged. After saveUserInfo stores
        // user id U0001, "&userId=U0001" is appended after the existing id parameter.
        assertEquals(url, H5Manager.appendUserIdParams(url))
        UserInfoManager.saveUserInfo(UserEntity("", "", "13800000001", "", "", "U0001", "C1"))
        assertEquals("${AppConfig.serverUrl}h5/activity.html?id=A1&userId=U0001", H5Manager.appendUserIdParams(url))
    }
}
