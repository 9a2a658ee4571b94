/*
 * Shows a dialog with a cart item's image, name, price and current quantity, and lets the user
 * type a new quantity. The confirm handler parses the number and checks it against zero and the
 * item's stock. A rejected value shows a toast and leaves the dialog open. An accepted one goes to
 * the callback, and then the dialog is dismissed.
 */
package com.company.xiaojiuwo.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.ShoppingCarListEntity
import com.company.xiaojiuwo.listener.OnConfirmClickListener
import com.company.xiaojiuwo.utils.ToastUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object ShoppingCarProductCountEditDialog {

    fun start(
        context: Context,
        commodity: ShoppingCarListEntity.Data.Commodity,
        onConfirmClickListener: OnConfirmClickListener<Int>
    ) {
        val dialogView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_add_product_count, null, false)

        val productImg: ImageView = dialogView.findViewById(R.id.iv_order_product)
        val productNameTv: TextView = dialogView.findViewById(R.id.tv_name)
        val productPriceTv: TextView = dialogView.findViewById(R.id.tv_price)
        val productCountEt: EditText = dialogView.findViewById(R.id.et_count)
        val confirm: TextView = dialogView.findViewById(R.id.tv_confirm)

        Glide.with(dialogView).load("http://mall.example/${commodity.commodityThumb}")
            .into(productImg)
        productNameTv.text = commodity.commodityName
        productCountEt.setText(commodity.commodityNumber)
        productPriceTv.text = "\u00a5${commodity.price}"

        commodity.commodityNumber.toInt()
        // show() returns the built dialog, which is kept so the confirm handler can dismiss it.
        val dialog: AlertDialog =
            MaterialAlertDialogBuilder(context)
                .setView(dialogView)
                .show()
        confirm.setOnClickListener {
            // This is null for empty text, non-digits or a value beyond Int range, for example ""
            // or "2a".
            val count = productCountEt.text.toString().toIntOrNull()
            if (count == null) {
                ToastUtils.showShort("数量输入错误")
                return@setOnClickListener
            }
            if (count <= 0) {
                ToastUtils.showShort("至少购买一个")
                return@setOnClickListener
            }
            // Stock comes from qty: with qty "5", a count of 5 is accepted and 6 is rejected.
            if (count > commodity.qty.toInt()) {
                ToastUtils.showShort("库存不足")
                return@setOnClickListener
            }
            onConfirmClickListener.onConfirmClick(count)
            dialog.dismiss()
        }

    }

}
