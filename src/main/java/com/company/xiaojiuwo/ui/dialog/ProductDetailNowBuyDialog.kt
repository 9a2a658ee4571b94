/*
 * Builds and shows a bottom-sheet purchase dialog for one product and reports the chosen quantity
 * through an OnConfirmClickListener<Int>. The single start call inflates the layout and fills in
 * the image, name, prices and spec. It decides which price rows to show from the product label,
 * the VIP price and the user's login and VIP state, then fills the activity and gift lists. A
 * quantity field starting at 1 is changed by the minus and plus buttons and checked against the
 * stock qty, and the finish button passes a valid count to the listener before dismissing. Any
 * exception thrown while building the dialog is printed, and the dialog is not shown.
 */
package com.company.xiaojiuwo.ui.dialog

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.GiveProductAdapter
import com.company.xiaojiuwo.adapter.ProductActiveAdapter
import com.company.xiaojiuwo.entity.ProductDetailEntity
import com.company.xiaojiuwo.listener.OnConfirmClickListener
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.utils.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialog

object ProductDetailNowBuyDialog {
    fun start(
        context: Context,
        productInfo: ProductDetailEntity.Data,
        onConfirmClickListener: OnConfirmClickListener<Int>
    ) {
        try {
            val view =
                LayoutInflater.from(context).inflate(R.layout.dialog_product_detail_go_now, null)
            val ivImage = view.findViewById<ImageView>(R.id.iv_image)
            val tvActive = view.findViewById<TextView>(R.id.active)
            val tvName = view.findViewById<TextView>(R.id.tv_name)
            val rcActive = view.findViewById<RecyclerView>(R.id.rc_active)
            val tvPrice = view.findViewById<TextView>(R.id.tv_price)
            val tvLabel = view.findViewById<TextView>(R.id.tv_label)
            val tvVipPrice = view.findViewById<TextView>(R.id.tv_vip_price)
            val llVipPrice = view.findViewById<LinearLayout>(R.id.ll_vip_price)
            val tvOriginalPrice = view.findViewById<TextView>(R.id.tv_original_price)
            val tvGuige = view.findViewById<TextView>(R.id.tv_guige)
            val flMinus = view.findViewById<FrameLayout>(R.id.fl_minus)
            val flPlus = view.findViewById<FrameLayout>(R.id.fl_plus)
            val tvCount = view.findViewById<EditText>(R.id.tv_count)
            val tvFinish = view.findViewById<TextView>(R.id.tv_finish)
            val llGive = view.findViewById<LinearLayout>(R.id.ll_give)
            val rvGive = view.findViewById<RecyclerView>(R.id.rv_give)

            // Assigning the flags replaces every other paint flag with strike-through, so the
            // original price is drawn crossed out.
            tvOriginalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

            Glide.with(context).load("http://mall.example/" + productInfo.commodityInfo1.carouselPhoto1)
                .into(ivImage)
            tvName.text = productInfo.commodityInfo1.commodityName
            // VipPrice stays 0 when proPrice cannot be parsed as a float, so an empty or malformed
            // VIP price counts as having no VIP price in the branches below.
            var VipPrice = 0f
            try {
                VipPrice = productInfo.commodityInfo1.proPrice.toFloat()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            tvPrice.text = "¥" + productInfo.commodityInfo1.price
            tvOriginalPrice.text = "¥" + productInfo.commodityInfo1.originalPrice1
            tvVipPrice.text = "¥" + productInfo.commodityInfo1.proPrice
            // There are three display cases. The newcomer label shows astrictPrice with its tag
            // and hides the VIP row. Otherwise, a logged-in VIP user with a positive VIP price
            // sees only the VIP row. Everyone else sees the regular price. In each case the struck
            // original price is hidden when its string equals the price shown, so originalPrice1
            // "59" and price "59" hides it.
            if (productInfo.commodityInfo1.commodityLabel == "新人有礼") {
                tvPrice.text = "¥" + productInfo.commodityInfo1.astrictPrice
                tvPrice.visibility = View.VISIBLE
                tvLabel.text = "新人价"
                tvLabel.visibility = View.VISIBLE
                llVipPrice.visibility = View.GONE
                tvOriginalPrice.visibility =
                    if (productInfo.commodityInfo1.originalPrice1 == productInfo.commodityInfo1.astrictPrice) View.GONE else View.VISIBLE
            } else if (VipPrice > 0 && UserInfoManager.isLogin() && UserInfoManager.userVipStatus == "1") {
                tvPrice.visibility = View.GONE
                tvLabel.visibility = View.GONE
                llVipPrice.visibility = View.VISIBLE
                tvOriginalPrice.visibility =
                    if (productInfo.commodityInfo1.originalPrice1 == productInfo.commodityInfo1.proPrice) View.GONE else View.VISIBLE
            } else {
                tvPrice.text = "¥" + productInfo.commodityInfo1.price
                tvPrice.visibility = View.VISIBLE
                if (productInfo.commodityInfo1.originalPrice1 != productInfo.commodityInfo1.price) {
                    tvLabel.text = "促销价"
                    tvLabel.visibility = View.VISIBLE
                } else {
                    tvLabel.visibility = View.GONE
                }
                // In the default branch a positive VIP price also shows the VIP row to non-VIP
                // users, and the struck original price is then always hidden.
                if (VipPrice > 0) {
                    llVipPrice.visibility = View.VISIBLE
                    tvOriginalPrice.visibility = View.GONE
                } else {
                    llVipPrice.visibility = View.GONE
                    tvOriginalPrice.visibility =
                        if (productInfo.commodityInfo1.originalPrice1 == productInfo.commodityInfo1.price) View.GONE else View.VISIBLE
                }
            }
            tvGuige.text = "规格: 1*" + productInfo.commodityInfo1.commoditySize

            // The count starts at 1, the smallest value the buttons and the finish check accept.
            tvCount.setText("1")
            val detailDialog = BottomSheetDialog(context)
            detailDialog.setContentView(view)
            val activeAdapter by lazy { ProductActiveAdapter() }
            rcActive.layoutManager = LinearLayoutManager(context)
            rcActive.adapter = activeAdapter
            // A null or empty list becomes an empty list, which hides both the activity heading
            // and the activity list.
            val activityDescribes = productInfo.commodityInfo1.activityDescribes
            // buy-and-give activities are shown in the give list instead
            val activities = if (activityDescribes.isNullOrEmpty()) ArrayList<String>() else
                activityDescribes.filter { !it.contains("买赠") }
            activeAdapter.setNewData(activities)
            if (activities.isNullOrEmpty()) {
                rcActive.visibility = View.GONE
                tvActive.visibility = View.GONE
            } else {
                rcActive.visibility = View.VISIBLE
                tvActive.visibility = View.VISIBLE
            }
            // The gift section is shown only when activityAbComms has entries. The adapter gets
            // type 2, the gift count and buyAGiveBNum before its data is set.
            if (!productInfo.commodityInfo1.activityAbComms.isNullOrEmpty()) {
                rvGive.layoutManager = LinearLayoutManager(
                    context,
                    LinearLayoutManager.VERTICAL,
                    false
                )
                val giveProductAdapter = GiveProductAdapter()
                giveProductAdapter.setType(
                    2,
                    productInfo.commodityInfo1.activityAbComms?.size,
                    productInfo.commodityInfo1.buyAGiveBNum
                )
                rvGive.adapter = giveProductAdapter
                giveProductAdapter.setNewData(productInfo.commodityInfo1.activityAbComms)
                llGive.visibility = View.VISIBLE
            } else {
                llGive.visibility = View.GONE
            }
            flMinus.setOnClickListener {
                // Empty or non-numeric input is reset to 1. Otherwise the count is decremented
                // down to 1, and a further press only shows a toast.
                val text = tvCount.text?.toString()?.toIntOrNull()
                if (text == null) {
                    tvCount.setText("1")
                } else if (text > 1) {
                    tvCount.setText((text - 1).toString())
                } else {
                    ToastUtils.showShort("至少购买一个")
                }
            }
            flPlus.setOnClickListener {
                val text = tvCount.text?.toString()?.toIntOrNull()
                if (text == null) {
                    tvCount.setText("1")
                } else if (productInfo.commodityInfo1.qty.toInt() <= text) {
                    ToastUtils.showShort("库存不足")
                } else {
                    tvCount.setText((text + 1).toString())
                }
            }
            tvFinish.setOnClickListener {
                // The value is checked again here because the EditText can be typed into directly.
                // Empty or non-numeric text becomes 0 and is rejected, as is any count above qty.
                // For example, typing 5 with qty 3 shows the stock toast and keeps the dialog
                // open. A valid count goes to the listener before the dialog closes.
                val text = tvCount.text.toString().toIntOrNull() ?: 0
                if (text <= 0) {
                    ToastUtils.showShort("至少购买一个")
                } else if (productInfo.commodityInfo1.qty.toInt() < text) {
                    ToastUtils.showShort("库存不足")
                } else {
                    onConfirmClickListener.onConfirmClick(text)
                    detailDialog.dismiss()
                }
            }
            detailDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
