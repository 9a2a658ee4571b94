/*
 * Wraps the WeChat open SDK for login, payment, mini program launch and sharing, plus the OkHttp
 * calls of the login token flow. The shared api stays null until init runs, and each method that
 * sends through it does nothing before then. Login starts in getUserInfo, and auth responses
 * posted to isAuthSuccess reach WeChatAuthObserver. The token check chains through
 * WeChatAccessTokenCallback into getWxUserInfo or refreshToken, each answered on OkHttp threads.
 * The three share overloads all end in the Bitmap one: a view is drawn to a bitmap, or a URL image
 * is loaded by Glide and passed on by WeChatShareListener.
 */
package com.company.xiaojiuwo.manager.wechat

import android.content.Context
import android.graphics.Bitmap
import android.view.View

import androidx.lifecycle.MutableLiveData

import com.bumptech.glide.Glide
import com.company.xiaojiuwo.entity.WeChatPayBean
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.utils.ImageUtils
import com.company.xiaojiuwo.utils.WeChartUtil
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

/**
 * 微信管理类
 */
object WeChatManager {
    /**
     * Renames the Java getter of api to apiValue, because the generated getApi() would otherwise
     * clash on the JVM with the explicit getApi() below.
     */
    @get:JvmName("apiValue")
    var api: IWXAPI? = null
    fun getApi() = api


    fun init(context: Context) {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false)
    }


    /**
     * 向微信请求 用户信息授权
     * @param loginActivity
     */
    fun getUserInfo(loginActivity: BaseActivity) {
        val req = SendAuth.Req()
        // The snsapi_userinfo scope grants the profile access that the later sns/userinfo request
        // relies on.
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test"
        // The observer is added after the request. Because LiveData keeps its last value, an
        // earlier auth response is delivered to it at once. LiveData rejects this single observer
        // object under a second lifecycle owner, so it moves to the latest caller.
        api?.sendReq(req)
        //收到用户授权，添加观察者
        isAuthSuccess.removeObserver(WeChatAuthObserver)
        isAuthSuccess.observe(loginActivity, WeChatAuthObserver)
    }

    /**
     * 微信用户登录 收到登录授权 判断用户是否过期
     * @param accessToken
     * @param openid
     */
    private fun isAccessTokenOutOfDate(accessToken: String, openid: String) {
        //没问题,可以使用; 问题,重新登录或者刷新token
        val request = Request.Builder()
                .get()
                .url("https://api.weixin.qq.com/sns/auth?access_token=$accessToken&openid=$openid")
                .build()

        // WeChatAccessTokenCallback checks the reply and carries the same token and openid on into
        // getWxUserInfo or refreshToken. With a null client the request is skipped.
        client?.newCall(request)?.enqueue(WeChatAccessTokenCallback(accessToken, openid))
    }

    /**
     * 微信用户登录 获取用户信息
     * @param accessToken
     * @param openid
     */
    fun getWxUserInfo(accessToken: String, openid: String) {
        // Called after the token check reports errcode 0. The token and openid go straight into
        // the query string.
        val request = Request.Builder()
                .get()
                .url("https://api.weixin.qq.com/sns/userinfo?access_token=$accessToken&openid=$openid")
                .build()

        client?.newCall(request)?.enqueue(WeChatUserInfoCallback())
    }

    /**
     * 微信用户登录 刷新token
     * @param accessToken
     */
    fun refreshToken(accessToken: String?) {
        val request = Request.Builder()
                .get()
                .url("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=APPID&grant_type=refresh_token&refresh_token=$accessToken")
                .build()

        // WeChatRefreshTokenCallback only prints the reply, and no new token is stored here.
        client?.newCall(request)?.enqueue(WeChatRefreshTokenCallback())
    }


    /**
     * 微信支付
     */
    fun startWeChatPay(dataBean: WeChatPayBean) {
        // Every field is copied unchanged from the server-supplied WeChatPayBean, since the sign
        // covers these values and WeChat checks it against them.
        api?.sendReq(PayReq().apply {
            //APPID
            appId = dataBean.appid
            //商户号
            partnerId = dataBean.partnerid
            //预支付订单
            prepayId = dataBean.prepayid
            //随机字符串
            nonceStr = dataBean.noncestr
            //时间戳
            timeStamp = dataBean.timestamp
            //扩展字段
            packageValue = dataBean.`package`
            //签名
            sign = dataBean.sign
            // extData comes back in the SDK's pay response, so the nonce string there ties the
            // result to this request.
            extData = dataBean.noncestr
        })
    }


    /**
     * 启动微信小程序
     */
    fun startWeChatMiniProgram(context: Context?, appId: String?, userName: String?, path: String?, miniprogramType: Int) {
        // Builds its own IWXAPI for the given appId instead of using the shared api, so it does
        // not depend on init having run.
        val iwxapi = WXAPIFactory.createWXAPI(context, appId)
        val req = WXLaunchMiniProgram.Req()
        req.userName = userName
        req.path = path
        req.miniprogramType = miniprogramType
        iwxapi.sendReq(req)
    }


    /**
     * 分享微信小程序给好友
     */
    fun shareToWeChatMiniProgram(bitmap: Bitmap, path: String, title: String, description: String) {
        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = "http://www.qq.com"                          // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"                             		// 小程序原始id
        miniProgramObj.path = path                               						 // 小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"

        val msg = WXMediaMessage(miniProgramObj)
        msg.title = title                   // 小程序消息title
        msg.description = description         // 小程序消息desc

        msg.thumbData = WeChartUtil.bmpToByteArray(bitmap, true)

        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("miniProgram")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession  // 目前支持会话
        api?.sendReq(req)
        // The bitmap is recycled after its bytes were copied into thumbData, so callers must not
        // draw or reuse it after this call.
        bitmap.recycle()
    }

    private fun buildTransaction(type: String?): String {
        // A null type gives only the millisecond clock; otherwise the type is a prefix. For
        // example, miniProgram at 1000 ms gives miniProgram1000.
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    /**
     * 产品效果图分享到微信
     */
    fun shareToWeChatMiniProgram(view: View, path: String, title: String, description: String) {
        // The view is drawn into a new bitmap, which the Bitmap overload recycles once the request
        // is sent.
        val bitmap = ImageUtils.viewToBitmap(view)
        shareToWeChatMiniProgram(bitmap, path, title, description)
    }

    /**
     * 加载商品图片 转 小程序封面图
     */
    fun shareToWeChatMiniProgram(context: Context, imageUrl: String, path: String, title: String, description: String) {
        // Glide loads the image at 300 by 300 pixels asynchronously. Sharing happens only when
        // WeChatShareListener receives the bitmap, so a failed load shares nothing.
        val targetSize = 300
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .listener(WeChatShareListener(path, title, description))
                .into(targetSize, targetSize)
    }


    /*********************************************微信登录************************************************/
    var client: OkHttpClient? = OkHttpClient.Builder()
            .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build()

    /**
     * 微信注册状态
     */
    var isRegisterSuccess: MutableLiveData<Boolean> = MutableLiveData(false)


    /**
     * 微信获取用户授权
     */
    @get:JvmName("authSuccessValue")
    var isAuthSuccess: MutableLiveData<BaseResp> = MutableLiveData()
    /**
     * Explicit Java-style accessor. The property getter is renamed authSuccessValue so that the
     * two do not clash on the JVM.
     */
    fun isAuthSuccess() = isAuthSuccess

}
