/*
 * Holds a SpannableString and styles the whole text, and each setter returns this so calls can be
 * chained.
 */
package com.company.xiaojiuwo.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan

/**
 * 带样式的一段文字，由 StyleStringBuilder 拼接
 */
class StyleString(text: String) {

    val spannable = SpannableString(text)

    fun setTextColor(color: Int) = setSpan(ForegroundColorSpan(color))

    fun setClickable(span: ClickableSpan) = setSpan(span)

    private fun setSpan(span: Any): StyleString {
        // The range 0 to length with EXCLUSIVE_EXCLUSIVE covers every character, but not text
        // inserted later at either end.
        spannable.setSpan(span, 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }
}
