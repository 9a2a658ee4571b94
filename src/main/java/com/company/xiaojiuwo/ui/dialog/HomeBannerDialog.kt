/*
 * Shows a banner carousel in a dialog with a transparent background, and every start call inflates
 * a new view and a new dialog. Tapping an image dismisses the dialog before passing the Banner and
 * its position to the caller. The close icon only dismisses.
 */
package com.company.xiaojiuwo.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.ImageView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.home.adapter.HomeBannerAdapter
import com.company.xiaojiuwo.ui.home.entity.response.Banner
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener

/**
 * 首页弹窗广告：轮播展示，点击某张后关闭弹窗并回调。
 */
object HomeBannerDialog {
    fun start(context: Context, bannerList: ArrayList<Banner>, onBannerListener: OnBannerListener<Banner>) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_home_banner, null, false)
        val dialog = MaterialAlertDialogBuilder(context)
            .setView(view)
            .setBackground(ColorDrawable(Color.TRANSPARENT))
            .show()
        val adapter = HomeBannerAdapter(bannerList)
        adapter.setOnBannerListener { data, position ->
            dialog.dismiss()
            // The adapter hands items over as Any, so each one is cast back to Banner; the list
            // passed to start holds only Banner values.
            onBannerListener.OnBannerClick(data as Banner, position)
        }
        view.findViewById<com.youth.banner.Banner<Any, HomeBannerAdapter>>(R.id.banner)
            .setAdapter(adapter)
            .setIndicator(CircleIndicator(context))
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dialog.dismiss() }
    }
}
