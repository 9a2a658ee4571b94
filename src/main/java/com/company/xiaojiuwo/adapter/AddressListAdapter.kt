/*
 * Fills an address row with a classification label, name, phone, the combined address and a
 * default-address icon. It registers the default, edit and delete areas so that taps reach the
 * adapter's child click listener.
 */
package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.AddressListEntity

class AddressListAdapter : BaseQuickAdapter<AddressListEntity.Data.Address, BaseViewHolder>(R.layout.item_address_list) {

    /**
     * An addressClassify outside 1..6, or null, gives a null label text.
     */
    var tagData: Map<Int, String> = mapOf(1 to "家", 2 to "父母家", 3 to "朋友家", 4 to "公司", 5 to "学校", 6 to "其他")

    override fun convert(helper: BaseViewHolder?, item: AddressListEntity.Data.Address?) {

        helper?.setText(R.id.tv_tag, item?.addressClassify?.let { tagData[it] })
        helper?.setText(R.id.tv_product_title, item?.name)
        helper?.setText(R.id.tv_phone, item?.phoneNum)
        helper?.setText(R.id.tv_address, "${item?.address}${item?.detailAddress}")
        helper?.setImageResource(R.id.iv_default, if (item?.isDefault == 1) R.mipmap.shopping_select else R.mipmap.shopping_unselect)

        helper?.addOnClickListener(R.id.ll_default)
        helper?.addOnClickListener(R.id.ll_edit)
        helper?.addOnClickListener(R.id.ll_delete)


    }
}
