/*
 * Converts text to single-line Base64 of its UTF-8 bytes, and decodes Base64 back to UTF-8 text.
 */
package com.company.xiaojiuwo.utils

import android.util.Base64

object Base64Utils {
    fun encodeToString(text: String): String = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)

    fun decodeToString(text: String): String = String(Base64.decode(text, Base64.DEFAULT))
}
