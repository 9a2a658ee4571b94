/*
 * Binds one shop row with its name, address, score and a distance line built as "距离您
 * <kilometer>km". Values are shown unchanged, so a null kilometer appears as "null".
 */
package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopEntity

class ShopListAdapter :
    BaseQuickAdapter<ShopEntity, BaseViewHolder>(R.layout.item_shop) {
    override fun convert(helper: BaseViewHolder?, item: ShopEntity?) {
        helper?.setText(R.id.tv_shop_name,item?.shopName)
        helper?.setText(R.id.tv_distance,"距离您 ${item?.kilometer}km")
        helper?.setText(R.id.tv_address,item?.shopAddress)
        helper?.setText(R.id.tv_score,item?.synthesizeScore)
    }
}
