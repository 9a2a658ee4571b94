/*
 * Clickable text span that the superclass styles like a link, with the underline then switched
 * off.
 */
package com.company.xiaojiuwo.views

import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * 没有下划线的可点击文字
 */
abstract class NoLineCllikcSpan : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
