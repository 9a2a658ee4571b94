/*
 * Binds a cell in the horizontal commodity strip of an activity. A cell whose name is empty swaps
 * the product layout for the alternate rl layout, which FindAdapter relies on for its trailing
 * entry. Otherwise it fills the image, title, tag text, price and a "1*size" spec line.
 */
package com.company.xiaojiuwo.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.FindListEntity

class FindItemAdapter : BaseQuickAdapter<FindListEntity.Data.Activity.Commodity, BaseViewHolder>(R.layout.item_find_item) {
    override fun convert(helper: BaseViewHolder?, item: FindListEntity.Data.Activity.Commodity?) {

        // Only an exact empty name picks rl. A null item gives null, which is not equal to "", so
        // it gets the product layout.
        if (item?.commodityName == "") {
            helper?.setVisible(R.id.c_ll, false)
            helper?.setVisible(R.id.rl, true)
        } else {
            helper?.setVisible(R.id.c_ll, true)
            helper?.setVisible(R.id.rl, false)
        }

        Glide.with(mContext).load("http://shop.example/" + item?.commodityUrl).into(helper?.getView<ImageView>(R.id.iv_img) as ImageView)
        helper.setText(R.id.tv_product_title, item?.commodityName)

        // Whether the tag is shown depends on the single commodityLabel string, but the text set
        // below is commodityLabels joined with spaces, so ["a", "b"] shows "a b".
        if (item?.commodityLabel != null && item?.commodityLabel != "") {
            helper.setVisible(R.id.tv_tag, true)
        } else {
            helper.setVisible(R.id.tv_tag, false)
        }
        helper.setText(R.id.tv_tag, item?.commodityLabels?.joinToString(" "))

        helper.setText(R.id.tv_price, "¥" + item?.retailPrice)
        helper.setText(R.id.tv_buy, "1*" + item?.commoditySize)

    }
}
