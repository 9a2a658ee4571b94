/*
 * Binds a phone number to the session passed in by the caller, confirmed by an SMS code.
 * setListener checks that the phone and code fields are filled, then sendCode or bindPhone sends a
 * request through LoginViewModel and observes its LiveData behind a progress dialog. A successful
 * code request starts a one-second Rx countdown that blocks the code button. A successful bind
 * saves the user, finishes every activity in App.orderList and posts a sticky push event. It then
 * refreshes the cart count and VIP info and finishes.
 */
package com.company.xiaojiuwo.ui.logandregister

import android.app.Activity
import androidx.lifecycle.Observer

import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.event.LocalEvent
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.manager.CommonRequestManager
import com.company.xiaojiuwo.ui.shoppingcar.ShoppingCarCountBean
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.utils.ToastUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_bind_phone.*
import org.greenrobot.eventbus.EventBus

class BindPhonetivity :BaseActivity(){

    /**
     * Read from the launching intent in init and sent with both the code request and the bind
     * request.
     */
    var sessionId:String?=null
    /**
     * Holds the countdown subscription; it is assigned only after a code request returns ret 1,
     * and replaced each time a new countdown starts.
     */
    lateinit var subscribe: Disposable
    val viewModel:LoginViewModel by lazy {
        LoginViewModel()
    }

    override fun setContentView(): Int {
        return R.layout.activity_bind_phone
    }

    override fun init() {
        sessionId=intent.getStringExtra("sessionId")
    }

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener { finish() }

        tv_get_code.setOnClickListener {
            if(et_phone.text==null || et_phone.text!!.isEmpty()){
                ToastUtils.showShort("手机号不能为空")
                return@setOnClickListener
            }
            sendCode()
        }

        tv_mobile_login.setOnClickListener {
            if(et_phone.text==null || et_phone.text!!.isEmpty()){
                ToastUtils.showShort("手机号不能为空")
                return@setOnClickListener
            }
            if(et_password.text==null || et_password.text!!.isEmpty()){
                ToastUtils.showShort("验证码不能为空")
                return@setOnClickListener
            }
            bindPhone()
        }
    }

    private fun sendCode() {
        getDialog().show()
        viewModel.registerSmsCode(RegisterCodeBean(et_phone.text.toString(),sessionId.toString())).observe(this,
            Observer {
                // The countdown starts only on ret 1, but the dialog is dismissed on any result,
                // including null, with no message on failure.
                if(it!=null && it.ret==1){
                    setCodeTv()
                }
                getDialog().dismiss()
            })
    }

    private fun bindPhone(){
        getDialog().show()
        // The bean carries the session id, the phone, the typed code and the shopID value stored
        // in SPUtils, in that order.
        viewModel.bind(BindPhoneBean(sessionId.toString(),et_phone.text.toString(),et_password.text.toString(),SPUtils.getInstance().getString("shopID").toString())).observe(
            this,
            Observer {
                getDialog().dismiss()
                if(it!=null && it.ret==1){
                    //缓存用户信息
                    UserInfoManager.saveUserInfo(it.data)

                    //关闭 orderList 中的所有页面；登录页像手机号登录那样回报成功
                    for(activity in App.orderList){
                        if (activity is LoginActivity) activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }
                    // Posted sticky, so a subscriber that registers after this activity closes
                    // still receives the push event.
                    EventBus.getDefault().postSticky(LocalEvent<Any>(LocalEvent.push_event))
                    //获取购物车数量
                    ShoppingCarCountManager.getShoppingCarTotalCount(ShoppingCarCountBean()).observeForever(Observer{
                        ShoppingCarCountManager.count.postValue(it?.data?.number)
                    })

                    //获取vip信息
                    CommonRequestManager.getVipInfo(this)
                    finish()
                }
            })
    }

    /**
     * Never decremented, so every countdown starts from 59; the label shows 59S at the tap and
     * again at tick 0, reaching 0S at tick 59.
     */
    var count:Int=59
    private fun setCodeTv() {
        tv_get_code.isClickable=false
        tv_get_code.text = count.toString()+"S"
        subscribe = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { tick ->
                val secondsLeft = count - tick
                // This is true on tick 60, when secondsLeft is -1. Disposing stops the interval and
                // re-enables the button about 61 seconds after the tap.
                if (secondsLeft < 0) {
                    subscribe.dispose()
                    tv_get_code.text = "重新获取"
                    tv_get_code.isClickable=true
                } else {
                    tv_get_code.text = "$secondsLeft" + "S"
                }
            }
    }

    /**
     * The isInitialized guard is needed because subscribe stays unassigned if no code request ever
     * succeeded, and reading an unassigned lateinit throws.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 离开页面时停掉倒计时
        if (::subscribe.isInitialized) subscribe.dispose()
    }
}
