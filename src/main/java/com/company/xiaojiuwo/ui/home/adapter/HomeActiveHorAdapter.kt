/*
 * Binds home-page activity rows, each a list of banners whose first two pictures fill two image
 * slots sized from a quarter of the screen width. An optional list of cut banners, supplied
 * through setCutInfo, turns on a flipper inside the first row only, and setCutInfo then forces
 * every row to rebind so convert sees the new list. When that list is empty, every row hides the
 * flipper and registers child clicks on both banner frames.
 */
package com.company.xiaojiuwo.ui.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ViewFlipper

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.home.entity.response.Banner
import com.company.xiaojiuwo.ui.home.entity.response.HomeCutBannerEntity
import com.company.xiaojiuwo.views.Utils

class HomeActiveHorAdapter : BaseQuickAdapter<ArrayList<Banner>, BaseViewHolder>(R.layout.item_home_active_hor) {

    /**
     * Replaced rather than copied by setCutInfo; convert reads only its size and each entry's
     * photo path.
     */
    var cutList = ArrayList<HomeCutBannerEntity.Data.CutData>()

    override fun convert(helper: BaseViewHolder?, item: ArrayList<Banner>?) {

        // one column is a quarter of the screen width; the container spans two columns
        val itemWith = (Utils.screenWidth(mContext) + Utils.dp2px(mContext, 2f)) / 4

        val layoutPara = helper?.getView<FrameLayout>(R.id.fl_container)?.layoutParams
        layoutPara?.width = itemWith * 2
        // Integer math: with a column of 271 px the frame is 542 px wide and 271 * 210 / 188 = 302
        // px tall.
        layoutPara?.height = itemWith * 210 / 188
        helper?.getView<FrameLayout>(R.id.fl_container)?.layoutParams = layoutPara

        // Each row's list needs at least two banners, since indexes 0 and 1 are read; each picture
        // is scaled to one column.
        Glide.with(mContext)
                .load("http://image-host.example/${item?.get(0)?.bannerPicture}")
                .override(itemWith, itemWith * 210 / 188)
                .fitCenter()
                .into(helper?.getView<ImageView>(R.id.iv1) as ImageView)

        Glide.with(mContext)
                .load("http://image-host.example/${item?.get(1)?.bannerPicture}")
                .override(itemWith, itemWith * 210 / 188)
                .fitCenter()
                .into(helper?.getView<ImageView>(R.id.iv2) as ImageView)

        val mViewFlipper = helper?.getView<ViewFlipper>(R.id.vf)
        var flContainer = helper?.getView<FrameLayout>(R.id.fl)

        if (cutList.size == 0) {
            flContainer?.visibility = View.GONE
            // Registering these lets the adapter's child click listener receive taps on the two
            // banner frames.
            helper?.addOnClickListener(R.id.fl1)
            helper?.addOnClickListener(R.id.fl2)
        } else {
            // only the first item shows the flipping cut banners
            if (helper?.adapterPosition == 0) {
                flContainer?.visibility = View.VISIBLE
                val requestOptions = RequestOptions()
                requestOptions.circleCrop()
                requestOptions.transforms(RoundedCorners(6))
                // Clearing first keeps repeated binds of row 0 from stacking duplicate pages.
                mViewFlipper?.removeAllViews()
                for (cutData in cutList) {
                    var bannerView = LayoutInflater.from(mContext).inflate(R.layout.item_home_cut_banner, null)
                    var img = bannerView.findViewById<ImageView>(R.id.iv_banner)
                    Glide.with(mContext).load("http://image-host.example/${cutData.commActivityPhoto}").apply(requestOptions).into(img)
                    mViewFlipper?.addView(bannerView)
                }
                mViewFlipper?.startFlipping()
            } else {
                flContainer?.visibility = View.GONE
                helper?.addOnClickListener(R.id.fl1)
                helper?.addOnClickListener(R.id.fl2)
            }
        }
    }

    fun setCutInfo(list: MutableList<HomeCutBannerEntity.Data.CutData>) {
        cutList.clear()
        // Keeps the caller's list itself; an argument that is not an ArrayList makes the cast
        // throw ClassCastException.
        cutList = list as ArrayList<HomeCutBannerEntity.Data.CutData>
        notifyDataSetChanged()
    }
}
