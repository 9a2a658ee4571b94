/*
 * Shows a dialog with an image decoded from a base64 string and lets the user save the dialog's
 * content area as a picture. The prefix is stripped, the bitmap is decoded into iv_code, and the
 * dialog's window is made transparent so only the layout's own background appears. Saving renders
 * rl_content to a bitmap. This happens either from the save button, which also closes the dialog,
 * or from a long press, which keeps the dialog open.
 */
package com.company.xiaojiuwo.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.utils.ImageUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object ImageSaveDialog {
     fun start(context: Context,base64Image:String) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_image_save, null, false)
///去除第一个逗号及之前的前缀，只保留base64数据
        // With no comma indexOf returns -1, so the whole string is kept;
        // "data:image/png;base64,AAAA" gives "AAAA".
        var base64Data = base64Image.substring(base64Image.indexOf(",") + 1)
        val  rl_content:RelativeLayout=view.findViewById(R.id.rl_content)
        var  iv_code: ImageView = view.findViewById(R.id.iv_code)
        iv_code.setImageBitmap(ImageUtils.base64ToBitmap(base64Data))
        val builder = MaterialAlertDialogBuilder(context)
        var dialog: AlertDialog? = builder.setView(view).show()

        // The background is set after show(), once the dialog's window exists.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        view.findViewById<TextView>(R.id.tv_image_save).setOnClickListener {
            if (dialog != null) {
                dialog?.dismiss()
                dialog = null
                 ImageUtils.saveFile(context,
                     ImageUtils.createBitmap(rl_content)
                 )
            }
        }
        rl_content.setOnLongClickListener {
            ImageUtils.saveFile(context, ImageUtils.createBitmap(rl_content)
            )

            // Returning true marks the long press as consumed.
            return@setOnLongClickListener true
        }
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener{
            dialog?.dismiss()
        }
    }

}
