/*
 * Reacts to each WeChat auth response delivered through WeChatManager's isAuthSuccess LiveData. An
 * OK response is cast to SendAuth.Resp to read its code. A denied or cancelled response shows a
 * short toast. Null responses and other error codes are ignored.
 */
package com.company.xiaojiuwo.manager.wechat

import androidx.lifecycle.Observer

import com.company.xiaojiuwo.utils.ToastUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth

/**
 * 微信用户登录 观察 用户授权
 */
object WeChatAuthObserver : Observer<BaseResp?> {

    override fun onChanged(resp: BaseResp?) {
        if (resp != null && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            //您的code 已得到，接下来请到您的服务器进行access_token，refresh_token，UnionId的获取
            val code = (resp as SendAuth.Resp).code
            if (code.isNotEmpty()) {
            }
        } else if (resp != null && resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            ToastUtils.showShort("用户拒绝授权")
        } else if (resp != null && resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            ToastUtils.showShort("用户取消授权")
        }
    }


}
