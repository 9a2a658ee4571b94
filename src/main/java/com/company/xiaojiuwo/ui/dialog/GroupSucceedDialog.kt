/*
 * Shows a group-buy success dialog with the participant count and a share button. Tapping share
 * closes the dialog once, then shares a WeChat mini program card. The card is built from the image
 * name, the current user id and the group instance id.
 */
package com.company.xiaojiuwo.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.H5Config
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * 拼团成功
 *
 */
object GroupSucceedDialog {
    fun start(context: Context,imageUrl:String,person_count:String,instanceId:String){
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_group_succeed, null, false)
        val tv_person_count:TextView =view.findViewById(R.id.tv_person_count);
        tv_person_count.text=person_count
        val builder = MaterialAlertDialogBuilder(context)
        var dialog: AlertDialog? = builder.setView(view).show()
        view.findViewById<LinearLayout>(R.id.ll_share).setOnClickListener {
            // Because of the null check and the nulling after dismiss, repeated taps share only
            // once.
            if (dialog != null) {
                dialog?.dismiss()
                dialog = null
                WeChatManager.shareToWeChatMiniProgram(
                    context,
                    "http://images.example/"+imageUrl,
                    H5Config.getGroupPath(UserInfoManager.userId, instanceId),
                    "您的好友正在优品汇参与拼团购酒活动，一起拼更优惠！", ""
                )
            }
        }
    }
}
