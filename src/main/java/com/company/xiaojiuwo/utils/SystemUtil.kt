/*
 * Hands two jobs to the system: opening the dialer with a number filled in, and putting plain text
 * on the clipboard followed by a short toast.
 */
package com.company.xiaojiuwo.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri

object SystemUtil {
    /**
     * 打开拨号页面
     */
    fun callPhonePage(context: Context?, phone: String) {
        // With a null context nothing happens.
        context?.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    /**
     * 复制到剪贴板
     */
    fun copyToClipboard(context: Context, text: String) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText(null, text))
        ToastUtils.showShort("复制成功")
    }
}
