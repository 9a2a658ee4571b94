/*
 * Encodes a bitmap as PNG bytes at quality 100.
 */
package com.company.xiaojiuwo.utils

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/**
 * 微信分享用的图片工具
 */
object WeChartUtil {
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        // Recycling happens only after compress has written the bytes.
        if (needRecycle) bmp.recycle()
        return output.toByteArray()
    }
}
