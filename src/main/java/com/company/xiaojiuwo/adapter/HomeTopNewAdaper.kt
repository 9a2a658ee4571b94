/*
 * Binds each home-screen function entry to a grid cell. The icon comes from a fixed local list
 * picked by the cell's layout position, not from the entry, and only the name text comes from the
 * entry. Positions 0 to 4 show the iv_icon view and later positions show iv_icon_small. Both views
 * are loaded on every bind, and only one stays visible.
 */
package com.company.xiaojiuwo.adapter

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.HomeTopFunctionEntity

class HomeTopNewAdaper : BaseQuickAdapter<HomeTopFunctionEntity.Data.Function, BaseViewHolder>(R.layout.item_home_top_function) {

    /**
     * Icons are indexed by layout position, so the adapter must hold at most fifteen entries.
     * Position 15 or more has no entry here, and the lookup in convert throws.
     */
    private var imageResIds: ArrayList<Int> = arrayListOf(R.mipmap.icon_home_function_1, R.mipmap.icon_home_function_2,
        R.mipmap.icon_home_function_3, R.mipmap.icon_home_function_4,
        R.mipmap.icon_home_function_5, R.mipmap.icon_home_function_6,
        R.mipmap.icon_home_function_7, R.mipmap.icon_home_function_8,
        R.mipmap.icon_home_function_9, R.mipmap.icon_home_function_10,
        R.mipmap.icon_home_function_11, R.mipmap.icon_home_function_12,
        R.mipmap.icon_home_function_13, R.mipmap.icon_home_function_14,
        R.mipmap.icon_home_function_15

    )

    override fun convert(helper: BaseViewHolder?, item: HomeTopFunctionEntity.Data.Function?) {
        // The position drives both the visibility choice and the icon. helper!! throws if the
        // holder is null.
        val position = helper!!.layoutPosition
        // the first five entries show the large icon, the rest the small one
        if (position < 5){
            // In this holder, setGone(id, true) makes the view visible and false makes it GONE.
            // Position 2 therefore shows iv_icon and hides iv_icon_small.
            helper.setGone(R.id.iv_icon,true)
        }else{
            helper.setGone(R.id.iv_icon,false)
        }
        if (position >= 5){
            helper.setGone(R.id.iv_icon_small,true)
        }else{
            helper.setGone(R.id.iv_icon_small,false)
        }
        // The same resource is loaded into both views, for example position 3 gets
        // icon_home_function_4 in each. Glide skips both its memory and disk caches, so each bind
        // decodes the image again.
        Glide.with(mContext).load(imageResIds[position]).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(helper.getView<View>(R.id.iv_icon) as ImageView)

        Glide.with(mContext).load(imageResIds[position]).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(helper.getView<View>(R.id.iv_icon_small) as ImageView)

        helper.setText(R.id.tv_name, item?.name)

    }
}
