/*
 * Shows short toasts, either through App.context so no caller context is needed, or through a
 * context the caller supplies.
 */
package com.company.xiaojiuwo.utils

import android.content.Context
import android.widget.Toast

import com.company.xiaojiuwo.App

object ToastUtils {

    fun showShort(msg: CharSequence?) = Toast.makeText(App.context, msg, Toast.LENGTH_SHORT).show()

    fun showShortToast(context: Context, msg: String) = Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}
