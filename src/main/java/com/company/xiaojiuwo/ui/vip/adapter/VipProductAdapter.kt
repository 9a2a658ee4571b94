/*
 * Binds NewPersonEntity.Data.Commodity rows into item_vip_product. Each row shows a thumbnail from
 * a fixed mall host, the name, a member price, the original price, a stock marker, and the
 * original-price block only when that price is positive.
 */
package com.company.xiaojiuwo.ui.vip.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.NewPersonEntity

class VipProductAdapter : BaseQuickAdapter<NewPersonEntity.Data.Commodity, BaseViewHolder>(
    R.layout.item_vip_product
) {

    override fun convert(helper: BaseViewHolder?, item: NewPersonEntity.Data.Commodity?) {
        Glide.with(mContext)
            .load("http://mall.example/${item?.commodityThumb}")
            .into(helper?.getView<ImageView>(R.id.iv)!!)
        helper.setText(R.id.tv_text,item?.commodityName)
        helper.setText(R.id.tv_vip_price,"会员价¥${item?.price}")
        helper.setText(R.id.tv_real_price,"¥${item?.proPrice}")
        // tv_no_enough shows only when qty is exactly the string "0". A null or other qty hides
        // it.
        helper.setVisible(R.id.tv_no_enough,item?.qty=="0")
        try {
            // setGone(id, true) shows the view. For example, "12.5" shows ll_real_price, while "0"
            // or an empty value hides it. An unparseable value throws, the catch below handles it,
            // and the recycled view keeps its previous visibility.
            helper.setGone(
                R.id.ll_real_price,
                !(item?.proPrice.isNullOrEmpty() || (item?.proPrice?.toFloat() ?: 0f) <= 0f)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
