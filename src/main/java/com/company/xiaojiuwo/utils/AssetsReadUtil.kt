/*
 * Reads a whole asset file as text and closes the stream; a null context returns an empty string.
 */
package com.company.xiaojiuwo.utils

import android.content.Context

object AssetsReadUtil {
    /**
     * 读取 assets 下的文本文件
     */
    fun getFromAssets(context: Context?, fileName: String): String =
        context?.assets?.open(fileName)?.bufferedReader()?.use { it.readText() } ?: ""
}
