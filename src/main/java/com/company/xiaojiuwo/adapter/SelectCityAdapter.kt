/*
 * Lists cities and marks the one whose name equals currentCity with a check icon and a highlight
 * colour.
 */
package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.CityInfoManager
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopCityEntity

class SelectCityAdapter :
    BaseQuickAdapter<ShopCityEntity.Data.City, BaseViewHolder>(R.layout.item_city) {

    /**
     * Read from CityInfoManager once, when the adapter is created, and a new value affects only
     * rows bound later. Matching is by exact name, so an item with a null name matches when this
     * value is also null.
     */
    var currentCity:String? = CityInfoManager.cityName

    override fun convert(helper: BaseViewHolder?, item: ShopCityEntity.Data.City?) {
        helper?.setText(R.id.tv_address, item?.cityName)
        if (currentCity == item?.cityName) {
            helper?.setVisible(R.id.iv_select,true)
            helper?.setTextColor(R.id.tv_address,mContext.resources.getColor(R.color.color_0d8bf6))
        }else{
            helper?.setVisible(R.id.iv_select,false)
            helper?.setTextColor(R.id.tv_address,mContext.resources.getColor(R.color.color_333333))
        }
    }
}
