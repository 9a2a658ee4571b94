/*
 * Joins the styled spannables of StyleString pieces into one SpannableStringBuilder; build returns
 * that live builder, not a copy.
 */
package com.company.xiaojiuwo.utils

import android.text.SpannableStringBuilder

class StyleStringBuilder {

    private val builder = SpannableStringBuilder()

    fun append(styleString: StyleString): StyleStringBuilder {
        builder.append(styleString.spannable)
        return this
    }

    fun build(): CharSequence = builder
}
