/*
 * Shows the detail of either one coupon or one activity: init reads type and an id from the Intent
 * and starts one of two requests, whose CouponDetailEntity replies both feed setData to fill the
 * text views and decode an optional Base64 image. The loading dialog is shown before each request
 * and dismissed when its reply arrives, successful or not.
 */
package com.company.xiaojiuwo.ui.coupon

import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.views.ToolBar

class MyCouponDetailActivity : BaseActivity() {
    override fun setContentView(): Int {
        return R.layout.activity_my_coupon_detail
    }

    private val viewModel: CouponListViewModel by lazy {
        CouponListViewModel()
    }
    /**
     * Defaults to 0 when the Intent has no type extra, as when MyCouponListActivity opens this
     * screen; any value other than 0 or 1 starts no request.
     */
    private var type:Int = 0
    //0 表示优惠券 1表示活动
    private var couponCode:String? = ""
    private var activityId:String? = ""
    override fun init() {
         type = intent.getIntExtra("type" , 0)
          couponCode = intent.getStringExtra("couponCode")
          activityId = intent.getStringExtra("activityId")
        // The id matching type must be in the Intent or the non-null assertion throws: couponCode
        // for 0, activityId for 1.
        if(type == 0){
            couponDetail(couponCode!!)
        }else if( type == 1 ){
            couponActivityDetail(activityId!!)
        }
    }

    override fun setListener() {
        super.setListener()
        findViewById<ToolBar>(R.id.toolbar).apply {
            setOnBackClickListener {
                finish()
            }
        }
    }

    private fun couponDetail(couponCode:String){
        dialog.show()
        viewModel.couponDetail(CouponDetailBean(couponCode)).observe(this, object : Observer<CouponDetailEntity> {
            override fun onChanged(it: CouponDetailEntity?) {
                if (it != null) {
                    // Only ret 1 is rendered; any other result or a null value leaves the views as
                    // laid out, but the dialog is still dismissed below.
                    if(it.ret == 1){
                        setData(it.data)
                    }
                }
                dialog.dismiss()
            }
        })
    }
    private fun couponActivityDetail(activityId:String){
        dialog.show()
        viewModel.couponActivityDetail(CouponActivityDetailBean(activityId)).observe(this, object : Observer<CouponDetailEntity> {
            override fun onChanged(it: CouponDetailEntity?) {
                if (it != null) {
                    if(it.ret == 1){
                        setData(it.data)
                    }
                }
                dialog.dismiss()
            }
        })
    }

    private fun setData(data: CouponDetailEntity.Data){
        with(findViewById<TextView>(R.id.tv_name)){
            text = data.name
        }
        with(findViewById<TextView>(R.id.tv_rule)){
            text = data.use_rule
        }
        with(findViewById<TextView>(R.id.tv_date)){
            text = data.begin_date + " - " +data.end_date
        }
        with(findViewById<TextView>(R.id.tv_notice)){
            text = data.remark
        }

        if(!TextUtils.isEmpty(data.image)){
            // The image is expected as a header and a Base64 payload joined by a comma; only the
            // piece after the first comma, up to any second comma, is decoded, so a value without
            // a comma fails with an index error.
            val bytes =   Base64.decode(data.image!!.split(",")[1], Base64.DEFAULT)
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            findViewById<ImageView>(R.id.iv_image).setImageBitmap(bitmap)
            findViewById<ImageView>(R.id.iv_image).visibility = View.VISIBLE
        }else{
            // GONE rather than INVISIBLE, so an entry without an image leaves no blank space.
            findViewById<ImageView>(R.id.iv_image).visibility = View.GONE
        }


    }


}
