/*
 * Shows the gift card explanation as a dialog made from a static layout. It sets no listeners, so
 * the dialog closes only through the usual dialog dismissal.
 */
package com.company.xiaojiuwo.ui.dialog

import android.content.Context
import android.view.LayoutInflater

import com.company.xiaojiuwo.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * 礼品卡说明
 */
object GiftCardExplainDialog {
    fun start(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_gift_desc, null, false)
        val builder = MaterialAlertDialogBuilder(context)
        builder.setView(view).show()
    }

}
