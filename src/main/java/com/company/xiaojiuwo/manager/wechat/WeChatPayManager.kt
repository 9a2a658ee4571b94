/*
 * Records the context of the current WeChat payment in shared fields, then starts the payment. It
 * either starts directly from a WeChatPayBean already at hand or has CommonRequestManager fetch
 * the pay info for an order first. Each start overwrites payCallBackType, orderId and
 * isNewCreateOrder, and the request path also resets payType. Code reading these fields when the
 * result arrives therefore sees only the latest payment.
 */
package com.company.xiaojiuwo.manager.wechat

import com.company.xiaojiuwo.entity.WeChatPayBean
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.manager.CommonRequestManager

/**
 * 描述：微信 支付 管理类
 */
object WeChatPayManager {

    //微信支付回调 自行处理
    const val WECHAT_PAY_CALLBACK_TYPE_ONESELF_HANDLE = 1

    //微信支付回调 跳转支付结果
    const val WECHAT_PAY_CALLBACK_TYPE_TO_PAY_RESULT_PAGE = 0

    //微信支付结果 状态：成功
    const val WECHAT_PAY_RESULT_STATUS_SUCCESS = 0

    //微信支付结果 状态：取消
    const val WECHAT_PAY_RESULT_STATUS_CANCEL = 1

    //微信支付结果 状态：失败
    const val WECHAT_PAY_RESULT_STATUS_FAIL = 2

    //回调类型
    var payCallBackType = WECHAT_PAY_CALLBACK_TYPE_TO_PAY_RESULT_PAGE

    //订单Id
    var orderId = ""

    //是否是新订单
    var isNewCreateOrder = false

    //支付结果页的订单类型（PayInfoActivity 的 payType）：2 砍价，0 普通订单
    var payType = 0

    /**
     * 需要微信支付信息，直接启动微信支付
     */
    fun startWeChatPay(dataBean: WeChatPayBean, payCallBackType: Int) {
        // Direct start with an empty order id, not marked as a new order.
        startWeChatPay(dataBean, payCallBackType, "", false)
    }

    fun startWeChatPay(
        dataBean: WeChatPayBean,
        payCallBackType: Int,
        orderId: String,
        isNewCreateOrder: Boolean
    ) {
        // payType is left as it was on this direct path.
        this.payCallBackType = payCallBackType
        this.orderId = orderId
        this.isNewCreateOrder = isNewCreateOrder
        WeChatManager.startWeChatPay(dataBean)
    }

    /**
     * 需要从接口请求微信支付信息，再启动微信支付
     */
    fun startWeChatPayRequest(activity: BaseActivity, orderId: String) {
        // Callback type 0 is WECHAT_PAY_CALLBACK_TYPE_TO_PAY_RESULT_PAGE. Every request overload
        // ends in the five-argument version below.
        startWeChatPayRequest(activity, 0, orderId, "", false)
    }

    fun startWeChatPayRequest(
        activity: BaseActivity, payCallBackType: Int,
        orderId: String,
        activityId: String = ""
    ) {
        startWeChatPayRequest(activity, payCallBackType, orderId, activityId, false)
    }

    /**
     * A call with only activity and orderId resolves to the two-parameter overload, because Kotlin
     * prefers the candidate that needs no default arguments.
     */
    fun startWeChatPayRequest(
        activity: BaseActivity,
        orderId: String,
        isNewCreateOrder: Boolean = false
    ) {
        startWeChatPayRequest(activity, 0, orderId, "", isNewCreateOrder)
    }

    fun startWeChatPayRequest(
            activity: BaseActivity,
            orderId: String,
            activityId: String = ""
    ) {
        startWeChatPayRequest(activity, 0, orderId, activityId, false)
    }

    fun startWeChatPayRequest(
        activity: BaseActivity, payCallBackType: Int, orderId: String,
        activityId: String = "", isNewCreateOrder: Boolean = false
    ) {
        this.payCallBackType = payCallBackType
        this.orderId = orderId
        this.isNewCreateOrder = isNewCreateOrder
        // Resetting to 0 marks a normal order, so a caller that needs 2 must set payType after
        // this returns.
        this.payType = 0
        CommonRequestManager.getWeChatPayInfo(activity, orderId, activityId)

    }


}
