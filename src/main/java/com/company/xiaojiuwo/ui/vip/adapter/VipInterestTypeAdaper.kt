/*
 * Renders selectable VipRightEntity.Data rows in item_vip_interest_type, where each item's
 * isSelected flag chooses both its picture and whether the view_selected marker shows. Selection
 * state lives on the data items, so code that flips isSelected must also trigger a rebind before
 * the row changes on screen.
 */
package com.company.xiaojiuwo.ui.vip.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.AppConfig
import com.company.xiaojiuwo.ui.vip.entity.response.VipRightEntity

class VipInterestTypeAdaper : BaseQuickAdapter<VipRightEntity.Data, BaseViewHolder>(
    R.layout.item_vip_interest_type
) {

    private var iconNormalResIds = arrayListOf(R.mipmap.icon_vip_interest_type_normal_1,
        R.mipmap.icon_vip_interest_type_normal_2, R.mipmap.icon_vip_interest_type_normal_3,
        R.mipmap.icon_vip_interest_type_normal_4, R.mipmap.icon_vip_interest_type_normal_5,
        R.mipmap.icon_vip_interest_type_normal_6, R.mipmap.icon_vip_interest_type_normal_7,
        R.mipmap.icon_vip_interest_type_normal_8, R.mipmap.icon_vip_interest_type_normal_9)

    private var iconSelectedResIds = arrayListOf(R.mipmap.icon_vip_interest_type_selected_1,
        R.mipmap.icon_vip_interest_type_selected_2, R.mipmap.icon_vip_interest_type_selected_3,
        R.mipmap.icon_vip_interest_type_selected_4, R.mipmap.icon_vip_interest_type_selected_5,
        R.mipmap.icon_vip_interest_type_selected_6, R.mipmap.icon_vip_interest_type_selected_7,
        R.mipmap.icon_vip_interest_type_selected_8, R.mipmap.icon_vip_interest_type_selected_9)

    override fun convert(helper: BaseViewHolder?, item: VipRightEntity.Data?) {
        // Selected items load image2 and unselected items load image, both prefixed with
        // AppConfig.imageBaseUrl. Unlike the other VIP adapters, this one leaves Glide's default
        // caching on. item!! throws on a null item.
        Glide.with(mContext)
            .load("${AppConfig.imageBaseUrl}${if (item!!.isSelected) item.image2 else item.image}")
            .into(helper!!.getView<ImageView>(R.id.iv))
        helper.setText(R.id.tv_text, item.name)
        // setVisible switches between VISIBLE and INVISIBLE, so the marker keeps its layout space
        // even when it is hidden.
        helper.setVisible(R.id.view_selected, item.isSelected)
    }

}
