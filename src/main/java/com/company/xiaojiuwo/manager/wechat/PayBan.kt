/*
 * Carries the user, order and activity ids sent by WeChatPayViewModel to request WeChat pay info.
 */
package com.company.xiaojiuwo.manager.wechat

import com.company.xiaojiuwo.manager.UserInfoManager

class PayBan(
        //用户Id
        var userId: String = UserInfoManager.userId,
        //订单Id
        var orderId: String,
        //活动Id
        var activityId: String = ""
) {

}
