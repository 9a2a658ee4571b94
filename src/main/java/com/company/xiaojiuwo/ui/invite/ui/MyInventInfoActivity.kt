/*
 * Shows two invitation panels, a regular one and a VIP one, each with the current shop name, a QR
 * code built from the signed-in user and shop, and an invite count fetched through
 * InviteViewModel. init builds the regular panel and then the VIP panel; each builder serialises a
 * QRCodeInfoEntity to JSON, renders it into a bitmap held in a lateinit field, then requests its
 * list only to fill in the count. The switch rows swap which panel is visible, the save buttons
 * write the held bitmap through ImageUtils, and the check buttons open MyInventListActivity or
 * MyVipInventListActivity for the full lists.
 */
package com.company.xiaojiuwo.ui.invite.ui

import android.graphics.Bitmap
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.QRCodeInfoEntity
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.entity.request.UserIdBean
import com.company.xiaojiuwo.ui.invite.viewmodel.InviteViewModel
import com.company.xiaojiuwo.ui.selectshop.ui.SelectShopActivity
import com.company.xiaojiuwo.utils.Base64Utils
import com.company.xiaojiuwo.utils.ImageUtils
import com.company.xiaojiuwo.utils.ZXingUtils
import com.company.xiaojiuwo.views.ToolBar
import com.google.gson.Gson

class MyInventInfoActivity : BaseActivity() {

    /**
     * Created on first use and then shared by getInventList and getVipInventList, so both requests
     * go through the same instance.
     */
    val viewModel: InviteViewModel by lazy {
        InviteViewModel()
    }

    override fun setContentView(): Int {
        return R.layout.activity_my_invent_info
    }

    override fun initStatusBar() {
        StatusBarManager.setStatusBar(this, R.color.color_2cafd2)
    }

    /**
     * Each builder shows the loading dialog and starts its own request without waiting for the
     * other, so both list requests can be in flight at once.
     */
    override fun init() {
        setInventInfo()
        setVipInventInfo()
    }

    override fun setListener() {
        super.setListener()
        findViewById<ToolBar>(R.id.toolbar).setOnBackClickListener {
            finish()
        }
        // Both shop labels, tv_shop and tv_shop_vip, do the same thing: add this activity to
        // App.findList and then open the shop picker.
        findViewById<TextView>(R.id.tv_shop).setOnClickListener {
            App.findList.add(this@MyInventInfoActivity)
            startActivity(Intent(this@MyInventInfoActivity, SelectShopActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_save_invite_qr_code_image).setOnClickListener {
            // The bitmap is only assigned once setInventInfo has rendered the QR code; until then
            // a tap does nothing instead of throwing UninitializedPropertyAccessException.
            if (::bitmap.isInitialized) {
                ImageUtils.saveFile(this@MyInventInfoActivity, bitmap)
            }
        }
        findViewById<TextView>(R.id.tv_invite_check).setOnClickListener {
            startActivity(Intent(this@MyInventInfoActivity, MyInventListActivity::class.java))
        }
        // The two switch rows are mirror images: each hides one panel and shows the other, so only
        // one of ll_invite and ll_vip_invite is made visible by a tap.
        findViewById<LinearLayout>(R.id.ll_invite_type_switch).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_invite).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_vip_invite).visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.ll_vip_invite_type_switch).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_invite).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_vip_invite).visibility = View.GONE
        }

        findViewById<TextView>(R.id.tv_shop_vip).setOnClickListener {
            App.findList.add(this@MyInventInfoActivity)
            startActivity(Intent(this@MyInventInfoActivity, SelectShopActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_save_vip_invite_qr_code_image).setOnClickListener {
            if (::bitmapVipQrCode.isInitialized) {
                ImageUtils.saveFile(this@MyInventInfoActivity, bitmapVipQrCode)
            }
        }
        findViewById<TextView>(R.id.tv_vip_invite_check).setOnClickListener {
            startActivity(Intent(this@MyInventInfoActivity,MyVipInventListActivity::class.java))
        }
    }

    /**
     * 设置邀请信息
     */
    lateinit var bitmap: Bitmap

    private fun setInventInfo() {
        findViewById<TextView>(R.id.tv_shop).text = "当前门店:${ShopInfoManager.getShopName()}"
        findViewById<TextView>(R.id.tv_hint).text =
            "邀请成功后,该用户为${ShopInfoManager.getShopName()}门店会员"
        // Regular payload: type "1", code19 holds the user code as is and code91 the Base64 shop
        // id. The VIP payload below differs in type and in Base64-encoding the user id for code19.
        val data = QRCodeInfoEntity.Data(
            type = "1",
            code19 = UserInfoManager.getUserCode(),
            code91 = Base64Utils.encodeToString(ShopInfoManager.getShopId())//门店id Base64
        )
        val qrCodeInfo = QRCodeInfoEntity(data = data)
        // Serialised with a fresh Gson and drawn at 400 by 400; the result is kept so the save
        // button can write the same image that is shown.
        bitmap = ZXingUtils.createQRImage(Gson().toJson(qrCodeInfo), 400, 400)
        findViewById<ImageView>(R.id.iv_invite_qr_code_image).setImageBitmap(bitmap)
        getInventList()
    }

    /**
     * 获取邀请列表
     */
    private fun getInventList() {
        getDialog().show()
        // Only ret == 1 updates the count, which here is the size of userList. Any other reply
        // leaves the label unchanged. An exception, for example from a missing data object, is
        // printed and swallowed. Dismissal sits outside the try, so the dialog closes after every
        // emission.
        viewModel.myInventList(UserIdBean()).observe(this, Observer {
            try {
                if (it?.ret == 1) {
                    findViewById<TextView>(R.id.tv_invite_count).text = "${it.data.userList.size}"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            getDialog().dismiss()
        })
    }

    /**
     * 会员邀请信息
     */
    lateinit var bitmapVipQrCode: Bitmap

    private fun setVipInventInfo() {
        findViewById<TextView>(R.id.tv_shop_vip).text = "当前门店:${ShopInfoManager.getShopName()}"
        // code19 is the Base64 of the user id here, not the raw user code used by the regular
        // invite.
        val data = QRCodeInfoEntity.Data(
            type = "2",
            code19 = Base64Utils.encodeToString(UserInfoManager.getUserId()),
            code91 = Base64Utils.encodeToString(ShopInfoManager.getShopId())//门店id Base64
        )
        val qrCodeInfo = QRCodeInfoEntity(data = data)
        bitmapVipQrCode = ZXingUtils.createQRImage(Gson().toJson(qrCodeInfo), 400, 400)
        findViewById<ImageView>(R.id.iv_vip_invite_qr_code_image).setImageBitmap(bitmapVipQrCode)


        getVipInventList()

    }

    /**
     * 会员邀请信息
     */

    private fun getVipInventList() {
        getDialog().show()
        // The VIP count comes from the server's total field, not from the length of a list, unlike
        // the regular count above.
        viewModel.getVipInventList(UserIdBean()).observe(this, Observer {
            try {
                if (it?.ret == 1) {
                    findViewById<TextView>(R.id.tv_vip_invite_count).text = "${it.data.total}"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            getDialog().dismiss()
        })
    }
}
