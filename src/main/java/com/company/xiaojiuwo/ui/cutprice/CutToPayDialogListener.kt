/*
 * Builds the two button listeners of the pay-confirmation dialog. Each one dismisses the dialog
 * first, and only the confirm listener then calls activity.toPay().
 */
package com.company.xiaojiuwo.ui.cutprice

import android.view.View

import androidx.appcompat.app.AlertDialog

/** 砍价未结束时的支付确认框（dialog_cut_to_pay）：“立即支付”关闭后去支付。 */
fun cutToPayDialogConfirm(activity: CutActiveChangeDetailActivity, dialog: AlertDialog) = View.OnClickListener {
    dialog.dismiss()
    activity.toPay()
}

/** “继续砍价”：只关闭确认框。 */
fun cutToPayDialogCancel(dialog: AlertDialog) = View.OnClickListener { dialog.dismiss() }
