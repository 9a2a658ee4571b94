/*
 * Builds and shows a reusable two-button confirmation dialog from a custom layout. The full start
 * overload sets the title, message and button texts, and hides each view whose text is empty. The
 * shorter overloads pass empty strings for the parts they lack and delegate to it. Only the
 * confirm button runs the caller's listener, while both buttons dismiss the dialog.
 */
package com.company.xiaojiuwo.ui.dialog

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

import com.company.xiaojiuwo.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object CommonDialog {
    fun start(
        context: Context, title: String, message: String,
        confirm: String, cancel: String, onClickListener: View.OnClickListener?
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null, false)
        val titleTv: TextView = view.findViewById(R.id.tv_title)
        val messageTv: TextView = view.findViewById(R.id.tv_message)
        val confirmTv: TextView = view.findViewById(R.id.tv_confirm)
        val dividerView: View = view.findViewById(R.id.view_divider)
        val cancelTv: TextView = view.findViewById(R.id.tv_cancel)
        if (!TextUtils.isEmpty(title)) {
            titleTv.text = title
            titleTv.visibility = View.VISIBLE
        } else {
            titleTv.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(message)) {
            messageTv.text = message
            messageTv.visibility = View.VISIBLE
        } else {
            messageTv.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(confirm)) {
            confirmTv.text = confirm
            confirmTv.visibility = View.VISIBLE
            dividerView.visibility = View.VISIBLE
        } else {
            confirmTv.visibility = View.GONE
            dividerView.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(cancel)) {
            cancelTv.text = cancel
            cancelTv.visibility = View.VISIBLE
        } else {
            cancelTv.visibility = View.GONE
            // A missing cancel text also hides the divider, even after the confirm branch made it
            // visible. As a result, the divider shows only when both buttons have text.
            dividerView.visibility = View.GONE
        }
        val builder = MaterialAlertDialogBuilder(context)
        // The dialog is kept in a nullable var captured by both listeners. Setting it to null
        // after dismiss makes a second tap a no-op.
        var dialog: AlertDialog? = builder.setView(view).show()
        confirmTv.setOnClickListener {
            // The caller's listener runs before the dismiss and receives the tapped confirm view.
            onClickListener?.onClick(it)
            dialog?.dismiss()
            dialog = null
        }
        cancelTv.setOnClickListener {
            dialog?.dismiss()
            dialog = null
        }
    }

    fun start(
        context: Context,
        title: String,
        confirm: String,
        cancel: String,
        onClickListener: View.OnClickListener?
    ) {
        start(context, title, "", confirm, cancel, onClickListener)
    }

    fun start(context: Context, title: String, confirm: String, cancel: String) {
        start(context, title, "", confirm, cancel, null)
    }

    /**
     * With only confirm text, no cancel button or divider appears, and confirm just closes the
     * dialog.
     */
    fun start(context: Context, title: String, confirm: String) {
        start(context, title, "", confirm, "", null)
    }
}
