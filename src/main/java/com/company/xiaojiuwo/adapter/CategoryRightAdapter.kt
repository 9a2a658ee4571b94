/*
 * Binds a commodity into the category product list. It sets a Glide thumbnail from a relative
 * path, the name, the price, a horizontal tag list and an out-of-stock overlay.
 */
package com.company.xiaojiuwo.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.ProductListEntity

class CategoryRightAdapter : BaseQuickAdapter<ProductListEntity.Data.Commodity, BaseViewHolder>(R.layout.item_category_right) {
    override fun convert(helper: BaseViewHolder?, item: ProductListEntity.Data.Commodity?) {

        Glide.with(mContext).load("http://mall.example/" + item?.commodityThumb).into(helper?.getView<ImageView>(R.id.icon) as ImageView)
        helper?.setText(R.id.tv_title, item?.commodityName)
        helper?.setText(R.id.price, "¥${item?.price}")
        val rc = helper?.getView<RecyclerView>(R.id.rc_tag)
        rc?.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
        val adapter = HomeTagAdapter()
        rc?.adapter = adapter
        // Unlike the promotional row, the full label list is shown here with no limit.
        adapter.setNewData(item?.commodityLabels)

        // Only the exact string "0" shows the overlay. A null qty becomes "" and hides it, and so
        // does "0.0".
        if ((item?.qty ?: "") == "0") {
            helper?.setVisible(R.id.fl_no_enough, true)
        } else {
            helper?.setVisible(R.id.fl_no_enough, false)
        }




    }
}
