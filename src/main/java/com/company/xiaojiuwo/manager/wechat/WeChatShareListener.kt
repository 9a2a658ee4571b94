/*
 * Bridges Glide's bitmap load to WeChat sharing. When the image from WeChatManager's URL overload
 * is ready, the listener shares it as a mini program card with the stored path, title and
 * description.
 */
package com.company.xiaojiuwo.manager.wechat

import android.graphics.Bitmap

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * 描述：微信 分享 监听器
 */
class WeChatShareListener constructor(
        private val path: String,
        private val title: String,
        private val description: String
) : RequestListener<Bitmap> {
    override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>?,
            isFirstResource: Boolean
    ): Boolean {
        // On failure nothing is shared, and returning false lets Glide continue its normal error
        // handling.
        return false
    }

    override fun onResourceReady(
            resource: Bitmap?,
            model: Any?,
            target: Target<Bitmap>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
    ): Boolean {
        WeChatManager.shareToWeChatMiniProgram(resource!!, path, title, description)
        // Returning false lets Glide still deliver the bitmap to its target after the share is
        // sent.
        return false
    }

}
