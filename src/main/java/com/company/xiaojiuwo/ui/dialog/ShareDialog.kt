/*
 * Opens a bottom sheet with two share targets and a cancel button. Both targets pass the same
 * title, description, image and link from the given share info to UmengShareManager.shareUrl, one
 * for WeChat friends and one for WeChat moments, and then close the sheet.
 */
package com.company.xiaojiuwo.ui.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.widget.TextView

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.ShareInfoEntity
import com.company.xiaojiuwo.manager.umeng.UmengShareManager
import com.company.xiaojiuwo.views.CircleImageView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.umeng.socialize.bean.SHARE_MEDIA

object ShareDialog {

    fun start(
        activity: Activity,
        shareInfo:ShareInfoEntity
    ) {
        val dialogView =
            LayoutInflater.from(activity).inflate(R.layout.dialog_share, null)
        val mShareDialog = BottomSheetDialog(activity)
        mShareDialog.setContentView(dialogView)
        val ibWxFriend: CircleImageView =   dialogView.findViewById(R.id.wx_friend);
        val ibWxCircle: CircleImageView =   dialogView.findViewById(R.id.wx_cicle);
        val btnClose: TextView = dialogView.findViewById(R.id.tv_cancel);
        // The share is started before the sheet is closed, and the isShowing check skips dismiss
        // if the sheet is already gone.
        ibWxFriend.setOnClickListener {
            UmengShareManager.shareUrl(activity, SHARE_MEDIA.WEIXIN, shareInfo.title, shareInfo.desc, shareInfo.imageUrl, shareInfo.linkUrl, null)
            if (mShareDialog.isShowing) {
                mShareDialog.dismiss()
            }
        }
        // Works like the friend button but targets WeChat moments.
        ibWxCircle.setOnClickListener {
            UmengShareManager.shareUrl(activity, SHARE_MEDIA.WEIXIN_CIRCLE, shareInfo.title, shareInfo.desc, shareInfo.imageUrl, shareInfo.linkUrl, null)
            if (mShareDialog.isShowing) {
                mShareDialog.dismiss()
            }
        }
        btnClose.setOnClickListener {
            mShareDialog.dismiss()
        }
        mShareDialog.show()
    }

}
