/*
 * Shows a payment result screen built from intent extras. init reads the order id, success flag,
 * pay type and optional amount, then switches the title, icon and state text between success and
 * failure. The listeners then send the user either to the main screen or to an order detail screen
 * chosen by payType, and finish this screen each time.
 */
package com.company.xiaojiuwo.ui.cutprice

import android.content.Intent
import android.view.View

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.groupbuyorder.GroupOrderDetailActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.order.OrderDetailActivity
import kotlinx.android.synthetic.main.activity_pay_info.*

/**
 * 支付结果
 */
class PayInfoActivity : BaseActivity() {
    var orderId = ""
    var isSuccess = false
    // A payType of 1 opens the group-buy detail and 2 opens the cut-price detail. Any other value,
    // including the default 0, opens the regular order detail.
    var payType = 0
    override fun init() {
        orderId = intent.getStringExtra("orderId")
        isSuccess = intent.getBooleanExtra("isSuccess", false)
        payType = intent.getIntExtra("payType",0)
        // The amount is filled in only when the extra exists, and on failure the amount view is
        // hidden anyway.
        intent.getStringExtra("payMoney")?.let { tv_pay_money.text = "¥$it" }
        if (isSuccess) {
            toolbar.setTitle("支付成功")
            iv.setImageResource(R.mipmap.pay_success)
            tv_state.text = "支付成功"
        } else {
            toolbar.setTitle("支付失败")
            iv.setImageResource(R.mipmap.pay_error)
            tv_state.text = "支付失败"
            tv_pay_money.visibility = View.GONE
        }
    }

    override fun setListener() {
        // Back opens MainActivity instead of only popping this screen.
        toolbar.setOnBackClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        tv_check_order.setOnClickListener {
            if (payType==1){//拼团
                startActivity(Intent(this, GroupOrderDetailActivity::class.java).putExtra("orderId", orderId).putExtra("isWx", true))
            }else if (payType==2){//砍价
                startActivity(Intent(this, CutActiveChangeDetailActivity::class.java).putExtra("orderId", orderId))
            }else{//普通订单
                startActivity(Intent(this, OrderDetailActivity::class.java).putExtra("orderId", orderId).putExtra("isFromPay", true))
            }

            finish()
        }
        tv_go_home.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            // Besides opening MainActivity, this posts 0 to JumpHomeManager.jumpTo for whatever
            // observes that value.
            JumpHomeManager.jumpTo.postValue(0)
            finish()
        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_pay_info
    }
}
