/*
 * Shows an order's pickup code. init reads the order id and type from the launching Intent, shows
 * the id, then requests the code through OrderViewModel. A successful response is decoded from
 * base64 into the code image, and its address fills the address view. The toolbar goes back, the
 * check-order button opens the cut-price or normal detail screen by type, and the home button
 * closes every activity in App.orderList, posts 0 to JumpHomeManager.jumpTo and finishes.
 */
package com.company.xiaojiuwo.ui.order

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.OrderPickUpEntity
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.cutprice.CutActiveChangeDetailActivity
import com.company.xiaojiuwo.views.ToolBar
import kotlinx.android.synthetic.main.activity_check_receive_num.*

/**
 * @Note： 查看提货码
 *
 */
class CheckReceiveNumActivity : BaseActivity() {

    private val viewModel by lazy { OrderViewModel() }

    private var orderId = ""
    //0普通订单   1砍价订单
    private var type = 0

    override fun setContentView(): Int = R.layout.activity_check_receive_num

    override fun init() {
        orderId = intent.getStringExtra("orderId")
        type = intent.getIntExtra("type", 0)
        tv_num.text = orderId
        getOrderPickupCode(orderId)
    }

    override fun setListener() {
        super.setListener()
        findViewById<ToolBar>(R.id.toolbar).setOnBackClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_check_order).setOnClickListener {
            // Type 1 opens the cut-price detail screen; any other value, including the default 0,
            // opens OrderDetailActivity, and both receive the same orderId extra.
            if (type == 1) {
                startActivity(Intent(this, CutActiveChangeDetailActivity::class.java).putExtra("orderId", orderId))
            } else
                startActivity(Intent(this, OrderDetailActivity::class.java).putExtra("orderId", orderId))
        }
        findViewById<TextView>(R.id.tv_go_home).setOnClickListener {
            // The order activities are finished first, so only the home screen is left to react to
            // the posted 0.
            for (item in App.orderList) item.finish()
            JumpHomeManager.jumpTo.postValue(0)
            finish()
        }
    }

    private fun getOrderPickupCode(orderId: String) {
        // The loading dialog is shown before observing, and the observer closes it on every
        // emission.
        dialog.show()
        viewModel.orderPickupCode(OrderDetailBean(orderId)).observe(this, Observer<OrderPickUpEntity> {
            // Only code "0000" fills the image and address; a null value or any other code leaves
            // them blank but still reaches dismiss below.
            if (it?.code == "0000") {
                findViewById<ImageView>(R.id.iv_code).setImageBitmap(base64ToBitMap(it.data.code))
                tv_address.text = it.data.address
            }
            dialog.dismiss()
        })
    }

    private fun base64ToBitMap(base64String: String): Bitmap {
        //base64String为传入的图片Base64编码
        val decodeBits = Base64.decode(base64String, Base64.DEFAULT)
        // The whole decoded array, from offset 0 to its size, is read as one encoded image.
        return BitmapFactory.decodeByteArray(decodeBits, 0, decodeBits.size)
    }
}
