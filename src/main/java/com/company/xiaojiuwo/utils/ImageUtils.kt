/*
 * Turns Base64 data or a View into a Bitmap, and saves a Bitmap to the gallery with a toast for
 * the result.
 */
package com.company.xiaojiuwo.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.provider.MediaStore
import android.util.Base64
import android.view.View

object ImageUtils {

    fun base64ToBitmap(base64Data: String): Bitmap? {
        val bytes = Base64.decode(base64Data, Base64.DEFAULT)
        // Returns null when the decoded bytes are not an image; malformed Base64 makes decode
        // throw IllegalArgumentException.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /**
     * 把View当前的样子画成图片
     */
    fun createBitmap(view: View): Bitmap {
        // Draws the view at its current laid-out size; a view that has not been measured yet has 0
        // width, which makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    fun viewToBitmap(view: View): Bitmap = createBitmap(view)

    /**
     * 保存图片到相册
     */
    fun saveFile(context: Context, bitmap: Bitmap) {
        val url = MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, "IMG_${System.currentTimeMillis()}", null)
        ToastUtils.showShort(if (url != null) "图片已保存到相册" else "图片保存失败")
    }
}
