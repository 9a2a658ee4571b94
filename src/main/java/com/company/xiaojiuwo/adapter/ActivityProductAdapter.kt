/*
 * Binds a promotional commodity into a product row. It either shows a placeholder or a full
 * product card, and picks which price views appear from the promo price, the label and the user's
 * VIP state. An empty commodityUrl shows ll_order and hides ll_content. Otherwise it fills the
 * image, title, size, up to two tags and the prices. Prices arrive as strings and are parsed to
 * floats only to compare them with zero. Taps on iv_add_car go to the adapter's child click
 * listener.
 */
package com.company.xiaojiuwo.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.HomeJpEntity
import com.company.xiaojiuwo.manager.UserInfoManager

class ActivityProductAdapter : BaseQuickAdapter<HomeJpEntity.Data.Activity.Commodity, BaseViewHolder>(R.layout.item_product) {
    override fun convert(helper: BaseViewHolder?, item: HomeJpEntity.Data.Activity.Commodity?) {
        // A null item or a null commodityUrl does not equal "" and so takes the full-card branch.
        if ("" == item?.commodityUrl) {
            helper?.setVisible(R.id.ll_content,false)
            helper?.setVisible(R.id.ll_order,true)
        } else {
            helper?.setVisible(R.id.ll_content,true)
            helper?.setVisible(R.id.ll_order,false)
            Glide.with(mContext).load("http://mall.example/" + item?.commodityUrl).into(helper?.getView<ImageView>(R.id.iv_pic) as ImageView)
            helper?.setText(R.id.tv_product_title, item?.commodityName)


            // For example, a commoditySize of "500ml" is shown as "1*500ml".
            helper?.setText(R.id.tv_unit, "1*${item?.commoditySize}")
            helper?.setText(R.id.tv_value, "¥${item?.retailPrice}")

             // A new layout manager and HomeTagAdapter are created on every bind, so a recycled
             // row never keeps the tags of an earlier item.
             val rvTag = helper?.getView<RecyclerView>(R.id.rv_tag)
            rvTag?.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
            val adapter = HomeTagAdapter()
            rvTag?.adapter = adapter
            val newList = item?.commodityLabels
            // Shows at most the first two labels: a list of five keeps indices 0 and 1.
            if (item?.commodityLabels != null && item.commodityLabels!!.size > 2 ) {
                adapter.setNewData(item.commodityLabels?.subList(0, 2))
            } else {
                adapter.setNewData(newList)
            }
            // setGone shows the tag list when given true, so the list is visible only for a
            // non-null, non-empty label list.
            helper?.setGone(R.id.rv_tag, !(newList == null || newList.isEmpty()))

            val textView = helper?.getView<TextView>(R.id.tv_origin)
            val paint = textView?.paint
            // setFlags replaces the whole flag set with strike-through alone.
            paint?.setFlags(Paint.STRIKE_THRU_TEXT_FLAG) //中划线
            var proPrice = 0f
            var originalPrice = 0f
            // A null or non-numeric price leaves the value at 0, and the checks below treat 0 as
            // no price.
            try {
                proPrice = item!!.proPrice!!.toFloat()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                originalPrice = item!!.originalPrice!!.toFloat()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Changes the item itself, so the substitution lasts for later binds: an originalPrice
            // of "0" with retailPrice "59" becomes "59" and shows "¥59".
            if (originalPrice <= 0) {
                item!!.originalPrice = item!!.retailPrice
            }

            helper?.setText(R.id.tv_price, "¥${item?.proPrice}")
            helper?.setText(R.id.tv_origin, "¥${item?.originalPrice}")
            // For the new-user gift label, VIP state is ignored: retail is shown, the VIP badge is
            // hidden, and the original price shows only when its string differs from retail.
            if ("新人有礼" == item?.commodityLabel) {
                helper?.setText(R.id.tv_value, "¥${item?.retailPrice}")
                helper?.setGone(R.id.tv_value, true)
                helper?.setGone(R.id.tv_origin, item?.retailPrice != item?.originalPrice)
                helper?.setGone(R.id.iv_vip, false)
            } else {
                // This path is for a logged-in VIP (status "1") when a positive promo price
                // exists. It hides the retail price and shows the VIP badge and the struck
                // original price.
                if (proPrice > 0 && UserInfoManager.isLogin && UserInfoManager.getUserVipStatus() == "1") {
                    helper?.setGone(R.id.tv_value, false)
                    helper?.setGone(R.id.iv_vip, true)
                    helper?.setGone(R.id.tv_origin, true)
                } else {
                    helper?.setText(R.id.tv_value, "¥${item?.retailPrice}")
                    helper?.setGone(R.id.tv_value, true)
                    // A non-VIP who sees a promo price gets the VIP badge next to the retail
                    // price, and the original price is hidden.
                    if (proPrice > 0) {  //会员价格不为0,
                        helper?.setGone(R.id.iv_vip, true)
                        helper?.setGone(R.id.tv_origin, false)
                    } else {
                        helper?.setGone(R.id.iv_vip, false)
                        // This is a string comparison, so "59" and "59.00" count as different and
                        // the struck price is shown.
                        helper?.setGone(R.id.tv_origin, item?.retailPrice != item?.originalPrice)
                    }
                }
            }
            helper?.addOnClickListener(R.id.iv_add_car)
        }


    }
}
