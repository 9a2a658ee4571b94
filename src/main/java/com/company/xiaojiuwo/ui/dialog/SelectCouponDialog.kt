/*
 * Shows a bottom sheet listing the given coupons, lets the user highlight one, and hands the
 * chosen coupon to the confirm callback when the pay text is tapped. The selection lives in the
 * adapter's currentPosition, where -1 means none. The item click handler sets it and the discount
 * label, and the pay handler reads it, resets it and closes the sheet. Cancelling the sheet goes
 * to the caller's cancel listener instead.
 */
package com.company.xiaojiuwo.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.PaySelectCouponAdapter
import com.company.xiaojiuwo.entity.IfHasCouponEntity
import com.company.xiaojiuwo.listener.OnConfirmClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog

object SelectCouponDialog {

    fun start(
        context: Context,
        couponList: ArrayList<IfHasCouponEntity.Data.Coupon>,
        onCancelListener: DialogInterface.OnCancelListener,
        onConfirmClickListener: OnConfirmClickListener<IfHasCouponEntity.Data.Coupon>
    ) {
        // 每次打开用自己的 adapter：关掉的框和它的页面不被留住
        val selectCouponAdapter = PaySelectCouponAdapter()
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_select_coupon, null)
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(dialogView)

        val rcCut: RecyclerView = dialogView.findViewById(R.id.rc_cut)
        val tvCutMoney: TextView = dialogView.findViewById(R.id.tv_dialog_cut_money)
        val tvToPay: TextView = dialogView.findViewById(R.id.tv_dialog_to_pay)
        rcCut.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rcCut.adapter = selectCouponAdapter

        // 每次打开从未选开始（取消时 PayActivity 也清掉了所选券）；-1 即未选，立减显示 0
        selectCouponAdapter.currentPosition = -1
        selectCouponAdapter.setNewData(couponList)

        tvCutMoney.text =
            if (selectCouponAdapter.currentPosition == -1) "0" else selectCouponAdapter.data[selectCouponAdapter.currentPosition].face_value.toString()

        // This fires on back press or an outside touch. The dismiss() in the pay handler does not
        // trigger it, so pressing pay with nothing selected calls neither callback.
        dialog.setOnCancelListener { dialogInterface -> onCancelListener.onCancel(dialogInterface) }

        selectCouponAdapter.setOnItemClickListener { adapter, view, position ->
            selectCouponAdapter.currentPosition = position
            tvCutMoney.text = selectCouponAdapter.data[position].face_value.toString()
            selectCouponAdapter.notifyDataSetChanged()
        }

        tvToPay.setOnClickListener {
            if (selectCouponAdapter.currentPosition != -1)
                onConfirmClickListener.onConfirmClick(selectCouponAdapter.data[selectCouponAdapter.currentPosition])
            // The selection is cleared after the callback.
            selectCouponAdapter.currentPosition = -1
            selectCouponAdapter.notifyDataSetChanged()
            dialog.dismiss()
        }

        dialog.show()
    }
}
