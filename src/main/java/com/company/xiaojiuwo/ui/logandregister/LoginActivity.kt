/*
 * Runs the login screen, which offers two ways in: a phone number plus SMS code, or WeChat
 * authorization. The init step reads the launch type and, for type 1, the invite code and shop id
 * passed in the intent; other types take the shop id from ShopInfoManager. Requesting a code
 * starts a one-second countdown whose Disposable is released in onDestroy. A WeChat login first
 * clears the shared auth LiveData, then sends the auth request and exchanges the returned code.
 * Both login paths finish the same way on success: save the user info, refresh the cart count,
 * fetch VIP info, set RESULT_OK, post a sticky event and close the screen.
 */
package com.company.xiaojiuwo.ui.logandregister

import android.app.Activity
import android.content.Intent

import androidx.lifecycle.Observer

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.WxLoginEntity
import com.company.xiaojiuwo.event.LocalEvent
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.manager.CommonRequestManager
import com.company.xiaojiuwo.ui.shoppingcar.ShoppingCarCountBean
import com.company.xiaojiuwo.utils.ToastUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus

class LoginActivity : BaseActivity() {
    private var type: Int = 0

    override fun init() {
        // A missing extra gives 0, and only the value 1 switches the shop id and invite code to
        // the ones supplied by the intent.
        type = intent.getIntExtra("type", 0)
        if (type == 1) {
            inviteCode = intent.getStringExtra("inviteCode")
            shopId = intent.getStringExtra("shopId")
        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_login
    }

    /**
     * The view model is created lazily on first use, which comes from one of the click listeners.
     */
    val viewModel by lazy { LoginViewModel() }

    /**
     * The invite code stays empty unless type is 1, and it is sent as refereeId by both the phone
     * and the WeChat login.
     */
    private var inviteCode = ""
    private var shopId: String = ""

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener {
            finish()
        }

        // With an empty phone field the listener returns before any request is made or any loading
        // is shown.
        tv_get_code.setOnClickListener {
            val phone = et_phone.text.toString()
            if (phone.isEmpty()) {
                ToastUtils.showShort("手机号不能为空")
                return@setOnClickListener
            }
            sendCode(phone)
        }

        // The phone is checked before the code, so only the first missing field gets a toast.
        tv_mobile_login.setOnClickListener {
            val phone = et_phone.text.toString()
            val code = et_password.text.toString()
            if (phone.isEmpty()) {
                ToastUtils.showShort("手机号不能为空")
                return@setOnClickListener
            }

            if (code.isEmpty()) {
                ToastUtils.showShort("验证码不能为空")
                return@setOnClickListener
            }

            phoneLogin(phone, code, inviteCode)
        }

        log_in_wx.setOnClickListener {
            wechatLogin(inviteCode)
        }

    }

    /**
     * These are the starting seconds of the countdown. It is only read and never changed, so every
     * countdown starts again from 59.
     */
    var count = 59

    private fun sendCode(phone: String) {
        // Loading is shown before the request, and finishLoading runs in the observer whatever ret
        // is.
        loading(false)
        viewModel.smsCode(GetCodeBean(phone)).observe(this, Observer {
            // The countdown starts only when ret is 1. A null response just dismisses the loading.
            if (it?.ret == 1) {
                setCodeTv()
            }
            finishLoading()
        })
    }

    private fun phoneLogin(phone: String, code: String, inviteCode: String) {
        loading(false)
        val loginBean: LoginBean
        // Type 1 logs in against the shop id from the intent; any other type uses the current shop
        // from ShopInfoManager.
        if (type == 1) {
            loginBean = LoginBean(phone, code, shopId, inviteCode, "android")
        }else {
            loginBean = LoginBean(phone, code, ShopInfoManager.getShopId(), inviteCode, "android")

        }
        viewModel.logIn(loginBean,
        ).observe(this, Observer {
            if (it?.ret == 1) {
                UserInfoManager.saveUserInfo(it.data)
                // After the user info is saved, the cart badge is refreshed and the count is
                // posted to the shared LiveData, even though this screen closes at once.
                ShoppingCarCountManager.getShoppingCarTotalCount(
                    ShoppingCarCountBean(
                        time = 3
                    )
                ).observeForever(
                    Observer { countEntity ->
                        ShoppingCarCountManager.getCount()
                            .postValue(countEntity?.data?.number)
                    })

                CommonRequestManager.getVipInfo(this)

                setResult(Activity.RESULT_OK)

                // The event is sticky, so subscribers that register after this screen closes still
                // receive it.
                EventBus.getDefault().postSticky(LocalEvent<Any>(LocalEvent.push_event))

                finish()
            } else {
                // A null response and any ret other than 1 both show this same error toast.
                ToastUtils.showShort("用户名或验证码输入错误,请重新输入")
            }
            finishLoading()
        })
    }

    private fun wechatLogin(inviteCode: String) {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test"
        // 清掉上次的答复和观察者：只处理本次授权的答复，且只处理一次
        WeChatManager.isAuthSuccess().removeObservers(this)
        WeChatManager.isAuthSuccess().value = null
        // If getApi returns null, no request is sent, and the observer added below waits for a
        // response that never comes.
        WeChatManager.getApi()?.sendReq(req)
        WeChatManager.isAuthSuccess()
            .observe(this, object : Observer<BaseResp> {
                override fun onChanged(t: BaseResp?) {
                    // Login goes on only for a SendAuth.Resp with ERR_OK. An empty code in that
                    // response does nothing.
                    if (t is SendAuth.Resp && t.errCode == BaseResp.ErrCode.ERR_OK) {
                        val resp: SendAuth.Resp = t
                        if (resp.code.isNotEmpty()) {
                            viewModel.logInWx(
                                LoginWxBean(resp.code,
                                    if (type == 1) {
                                        shopId
                                    } else {
                                        ShopInfoManager.getShopId()
                                    }, inviteCode, "android")
                            ).observe(this@LoginActivity, object : Observer<WxLoginEntity> {
                                override fun onChanged(it: WxLoginEntity?) {
                                    if (it?.ret == 1) {
                                        // A WeChat account without a member must bind a phone number first
                                        if (it.data.member == "unregistered") {
                                            // The screen is recorded in App.orderList and stays
                                            // open under the bind screen, which gets the session
                                            // id.
                                            App.orderList.add(this@LoginActivity)
                                            startActivity(
                                                Intent(
                                                    this@LoginActivity,
                                                    BindPhonetivity::class.java
                                                ).putExtra("sessionId", it.data.session)
                                            )
                                        } else {
                                            UserInfoManager.saveUserInfo(it.data)
                                            ShoppingCarCountManager.getShoppingCarTotalCount(
                                                ShoppingCarCountBean(
                                                    time = 3
                                                )
                                            ).observeForever(Observer { shopping ->
                                                ShoppingCarCountManager.getCount()
                                                    .postValue(shopping?.data?.number)
                                            })

                                            CommonRequestManager.getVipInfo(this@LoginActivity)

                                            setResult(Activity.RESULT_OK)

                                            EventBus.getDefault().postSticky(LocalEvent<Any>(LocalEvent.push_event))

                                            finish()
                                        }

                                    }
                                }
                            })
                        }
                    } else if (t?.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                        // Error codes other than denied and cancelled are ignored without a
                        // message.
                        ToastUtils.showShort("用户拒绝授权")
                    } else if (t?.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        ToastUtils.showShort("用户取消授权")
                    }
                }
            })
    }

    /**
     * This field is assigned only by setCodeTv, so onDestroy must check isInitialized before using
     * it.
     */
    lateinit var subscribe: Disposable

    // Counts down once per second, then lets the user request a new code
    private fun setCodeTv() {
        // The button is made unclickable during the countdown, which stops a second interval from
        // replacing subscribe while the first still runs.
        tv_get_code.isClickable = false
        tv_get_code.text = count.toString() + "S"
        // interval emits 0, 1, 2 and so on, the first value one second after subscribing. So t=0
        // shows 59S again, t=59 shows 0S, and at t=60 the button resets, about 61 seconds in
        // total.
        subscribe = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Long> {
                override fun accept(t: Long?) {
                    if (count - t!! < 0) {
                        // Disposing stops further ticks, so the reset text is written only once.
                        subscribe.dispose()
                        tv_get_code.text = "重新获取"
                        tv_get_code.isClickable = true
                    } else {
                        tv_get_code.text = (count - t).toString() + "S"
                    }
                }
            })
    }

    /**
     * Accessing subscribe before it is assigned would throw UninitializedPropertyAccessException,
     * which happens when no code was requested.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 离开页面时停掉倒计时
        if (::subscribe.isInitialized) subscribe.dispose()
    }

}
