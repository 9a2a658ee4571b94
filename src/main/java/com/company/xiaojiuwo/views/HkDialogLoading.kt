/*
 * Shows a spinner, plus the message unless it is empty, on a rounded translucent dark panel inside
 * an otherwise transparent dialog.
 */
package com.company.xiaojiuwo.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * 加载中对话框：半透明黑底上的转圈和文字
 */
open class HkDialogLoading(context: Context?, message: String = "加载中...") : Dialog(context!!) {
    init {
        // A null constructor argument fails at the !! before this runs.
        val context = this.context
        val pad = Utils.dp2px(context, 16f)
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(pad, pad, pad, pad)
            background = GradientDrawable().apply { setColor(Color.parseColor("#99000000")); cornerRadius = pad / 2f }
            addView(ProgressBar(context))
            if (message.isNotEmpty()) addView(TextView(context).apply { text = message; setTextColor(Color.WHITE) })
        })
        // Without this, the default dialog frame would show around the panel.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Outside taps don't dismiss it; cancelling with back is left at the Dialog default.
        setCanceledOnTouchOutside(false)
    }
}
