package com.company.xiaojiuwo.ui.vip.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.AppConfig
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.vip.entity.response.VipRightEntity

/**
 * A simple Fragment subclass.
 * Use the [VipInterestFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class VipInterestFragment() : BaseFragment() {

    private var vipInterest: VipRightEntity.Data? = null

    override fun init() {
        arguments?.let {
            // A present Bundle without this key throws here. If arguments are null, vipInterest
            // stays null and the next line throws.
            vipInterest = it.getSerializable("vipInterest")!! as VipRightEntity.Data
        }

        requireView().findViewById<TextView>(R.id.tv_vip_interest_title).text = vipInterest!!.name
        requireView().findViewById<TextView>(R.id.tv_vip_interest).text = vipInterest!!.info
        // image3 is a path appended to AppConfig.imageBaseUrl. Memory and disk caches are both
        // skipped, so the image is fetched on every load.
        Glide.with(requireActivity()).load("${AppConfig.imageBaseUrl}${vipInterest?.image3}")
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(requireView().findViewById<ImageView>(R.id.iv_image))
    }

    override fun setContentView(): Int {
        return R.layout.fragment_vip_interest
    }

    override fun initStatusBar() {
        StatusBarManager.setStatusBar(requireActivity(), R.color.vip_interest_theme, false)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment VipInterestFragment.
         */
        @JvmStatic
        fun newInstance(vipInterest: VipRightEntity.Data) =
            VipInterestFragment().apply {
                arguments = Bundle().apply {
                    // The key must match the one read in init.
                    putSerializable("vipInterest", vipInterest)
                }
            }
    }
}
