/*
 * Binds one shop row of a gift code's pick-up list, showing the shop's name, distance, phone and
 * address. The call button is registered for child clicks.
 */
package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.MyGiftCodeDetailEntity

class MyGiftCardCodeAdapter : BaseQuickAdapter<MyGiftCodeDetailEntity.Data.Shop, BaseViewHolder>(R.layout.item_my_gift_code_detail) {

    override fun convert(helper: BaseViewHolder?, item: MyGiftCodeDetailEntity.Data.Shop?) {
        helper?.setText(R.id.tv_address_title, item?.shopName)
        // The distance is shown between 距您 and km, so 1.2 becomes "距您1.2km".
        helper?.setText(R.id.tv_distance, "距您" + item?.kilometer + "km")
        helper?.setText(R.id.tv_tel, item?.tel)
        helper?.setText(R.id.tv_address, item?.shopAddress)

        helper?.addOnClickListener(R.id.tv_call)
    }
}
