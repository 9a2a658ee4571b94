/*
 * Binds each new-person gift commodity to an item_new_person row. It loads the thumbnail, name and
 * spec, and shows a stock-out overlay when qty is "0". It then shows either a discounted price
 * next to a struck-through original or a plain price. The mutable fields type and isNew are read
 * on every bind, so a change reaches only rows bound after it.
 */
package com.company.xiaojiuwo.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.NewPersonEntity

class NewPersonGiftAdapter : BaseQuickAdapter<NewPersonEntity.Data.Commodity, BaseViewHolder>(R.layout.item_new_person) {

    /**
     * Only "1" enables the discounted layout; any other string shows item.price alone.
     */
    var type: String = "1"

    /**
     * Consulted only when type is "1".
     */
    var isNew: Boolean = true

    override fun convert(helper: BaseViewHolder?, item: NewPersonEntity.Data.Commodity?) {
        // The cast throws when helper is null, so after this statement helper is treated as
        // non-null.
        Glide.with(mContext)
            .load("http://images.shop.example/" + item?.commodityThumb)
            .into(helper?.getView<ImageView>(R.id.icon) as ImageView)

        // The spec gets a "1*" prefix, so commoditySize "500ml" shows as "1*500ml".
        helper.setText(R.id.tv_name, item?.commodityName)
            .setText(R.id.tv_spec, "1*${item?.commoditySize}")

        val mIvAdd = helper.getView<ImageView>(R.id.iv_add_to_shopping_car)

        // This is a string comparison, so a null item or any other quantity counts as in stock.
        if (item?.qty == "0") {
            helper.setVisible(R.id.fl_no_enough, true)
            mIvAdd.visibility = View.GONE
        } else {
            helper.setVisible(R.id.fl_no_enough, false)
            mIvAdd.visibility = View.GONE
        }

        if (type == "1") {
            if (isNew) {
                val tvPrice =
                    helper.getView<TextView>(R.id.cut_price)
                // With astrictPrice 9.9 and price 19.9, the row shows "¥9.9" and a struck-through
                // "¥19.9".
                tvPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                helper.setText(R.id.tv_astrict_price, "¥${item?.astrictPrice}")
                    .setText(R.id.cut_price, "¥${item?.price}")
                helper.setVisible(R.id.cut_price, true)
                helper.getView<TextView>(R.id.tv_tag).visibility = View.VISIBLE
            } else {
                helper.setText(R.id.tv_astrict_price, "¥${item?.price}")
                // Rows are recycled, so both fallbacks hide cut_price and the tag that an earlier
                // discounted binding may have left visible.
                helper.setVisible(R.id.cut_price, false)
                helper.getView<TextView>(R.id.tv_tag).visibility = View.GONE
            }

        } else {
            helper.setText(R.id.tv_astrict_price, "¥${item?.price}")
            helper.setVisible(R.id.cut_price, false)
            helper.getView<TextView>(R.id.tv_tag).visibility = View.GONE
        }
        // The host receives add-to-cart taps through its item-child click listener.
        helper.addOnClickListener(R.id.iv_add_to_shopping_car)
    }

}
