/*
 * Walks one session through UserInfoManager: never logged in, then saveUserInfo with user id U0001
 * and VIP status "1", then logout. Login state follows the stored user id. With the name fields
 * empty, the phone number comes back as the nickname. Logout empties both the user id and the VIP
 * status.
 */
package com.company.xiaojiuwo.manager

import com.company.xiaojiuwo.entity.UserEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserInfoManagerTest {

    @Test
    fun sessionIsTheStoredUserIdAndLogoutEndsItWithTheVipStatus() {
        // 从未登录：SP 里没有 userId
        assertFalse(UserInfoManager.isLogin())
        UserInfoManager.saveUserInfo(UserEntity("", "", "13800000001", "", "", "U0001", "C1"))
        UserInfoManager.saveUserVipStatus("1")
        assertTrue(UserInfoManager.isLogin())
        // 没有昵称时用手机号
        assertEquals("13800000001", UserInfoManager.getNickname())
        UserInfoManager.logout()
        assertFalse(UserInfoManager.isLogin())
        assertEquals("", UserInfoManager.getUserId())
        assertEquals("", UserInfoManager.getUserVipStatus())
    }
}
