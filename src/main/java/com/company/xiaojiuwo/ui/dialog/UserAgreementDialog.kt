package com.company.xiaojiuwo.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.SpannableStringManager
import com.company.xiaojiuwo.utils.SPUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object UserAgreementDialog {

    /**
     * Shows a dialog that cannot be cancelled. Only the agree button stores "user_agreement" as
     * true; both forward the click to onClickListener, then close the dialog.
     */
    fun start(context: Context, onClickListener: View.OnClickListener) {
        var dialog: AlertDialog? = null
        val view =
            LayoutInflater.from(context).inflate(R.layout.dialog_user_agreement, null, false)
        view.findViewById<TextView>(R.id.tv_title).apply {
            text = "服务协议和隐私政策"
        }
        view.findViewById<TextView>(R.id.tv_message).apply {
            SpannableStringManager.showAgreement(context, this)
        }
        dialog = MaterialAlertDialogBuilder(context)
            .setView(view)
            .show()
        // Back presses and outside taps cannot close it, so only the two buttons dismiss it.
        dialog?.setCancelable(false)
        view.findViewById<TextView>(R.id.bt_cancel).apply {
            setOnClickListener {
                // dialog is set to null after the first handled tap, so a fast second tap returns
                // here instead of forwarding again. 拒绝不记下同意
                dialog?: return@setOnClickListener
                onClickListener.onClick(it)
                dialog?.dismiss()
                dialog = null
            }
        }
        view.findViewById<TextView>(R.id.bt_ok).apply {
            setOnClickListener {
                dialog?: return@setOnClickListener
                SPUtils.getInstance().put("user_agreement", true)
                onClickListener.onClick(it)
                dialog?.dismiss()
                dialog = null
            }
        }
    }

}
