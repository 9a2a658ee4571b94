/*
 * Fills the home banner from a banner response, and only a non-null response whose code is "0000"
 * is used. It builds a HomeBannerAdapter over the response list, attaches it to the banner and
 * starts it. It then keeps a "current/total" counter TextView in step with page changes and sends
 * clicks to the fragment's bannerJumpInfo. Every view is looked up through fragment.requireView()
 * when needed, so the fragment must have a view both when data arrives and when the listeners
 * fire.
 */
package com.company.xiaojiuwo.ui.home.ui

import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.home.adapter.HomeBannerAdapter
import com.company.xiaojiuwo.ui.home.entity.response.HomeBannerEntity
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.listener.OnPageChangeListener

/** 与 [HomeFragment] 中 ``initBanner`` 的轮播数据观察者对应。 */
internal class InitBannerObserver(
    private val fragment: HomeFragment,
) : Observer<HomeBannerEntity> {
    override fun onChanged(entity: HomeBannerEntity?) {
        val bannerEntity = entity ?: return
        if (bannerEntity.code != "0000") {
            return
        }
        // Any exception during setup, such as requireView failing, is printed and swallowed, which
        // can leave the banner only partly set up.
        try {
            val adapter = HomeBannerAdapter(bannerEntity.data.bannerList)
            fragment.requireView().findViewById<Banner<Any, HomeBannerAdapter>>(R.id.banner).setAdapter(adapter)
            fragment.requireView().findViewById<Banner<Any, HomeBannerAdapter>>(R.id.banner).start()
            fragment.requireView().findViewById<TextView>(R.id.tv_current).visibility = View.VISIBLE
            fragment.requireView().findViewById<TextView>(R.id.tv_current).text = "1/${bannerEntity.data.bannerList.size}"
            fragment.requireView().findViewById<Banner<Any, HomeBannerAdapter>>(R.id.banner)
                .addOnPageChangeListener(object : OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int,
                    ) {
                    }

                    // position counts from zero, so position 2 of 5 items shows "3/5".
                    override fun onPageSelected(position: Int) {
                        fragment.requireView().findViewById<TextView>(R.id.tv_current).setText(
                            (position + 1).toString() + "/" + bannerEntity.data.bannerList.size,
                        )
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }
                })
            adapter.setOnBannerListener(
                object : OnBannerListener<Any> {
                    override fun OnBannerClick(
                        data: Any,
                        position: Int,
                    ) {
                        // The item is read back from the adapter by position and cast to the
                        // response Banner type; the click's data argument goes unused.
                        fragment.bannerJumpInfo(adapter.getData(position) as com.company.xiaojiuwo.ui.home.entity.response.Banner)
                    }
                },
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
