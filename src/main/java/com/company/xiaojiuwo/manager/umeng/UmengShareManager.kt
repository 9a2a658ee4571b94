/*
 * Shares a web link through the Umeng social SDK.
 */
package com.company.xiaojiuwo.manager.umeng

import android.app.Activity

import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/**
 * 友盟分享
 */
object UmengShareManager {

    /**
     * 分享网页链接
     */
    fun shareUrl(
        activity: Activity,
        platform: SHARE_MEDIA,
        title: String,
        desc: String,
        imageUrl: String,
        linkUrl: String,
        listener: UMShareListener?
    ) {
        // The link, title, description and thumbnail go into one UMWeb, which is then sent to the
        // chosen platform; with a null listener, share results are not reported back.
        val web = UMWeb(linkUrl)
        web.setTitle(title)
        web.setDescription(desc)
        web.setThumb(UMImage(activity, imageUrl))
        ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(listener).share()
    }
}
