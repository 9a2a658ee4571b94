/*
 * Binds order line items into rows. Each row loads its image from a CDN base URL plus the item's
 * relative path and shows either a buy-one-get-one label or the unit price. Each row gets a fresh
 * nested OrderGiveProductAdapter holding that line's gifts. One delivery type stored on the
 * adapter applies to every row, so setDeliveryType has to run before rows bind, or the rows need a
 * refresh afterwards.
 */
package com.company.xiaojiuwo.adapter

import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.OrderEntity

class OrderListProductAdapter :
    BaseQuickAdapter<OrderEntity.Data.Order.OrderDetail, BaseViewHolder>(R.layout.item_order_list_product) {
    /**
     * Stays empty until setDeliveryType is called, which sends every row to the branch that hides
     * the tag.
     */
    private var deliveryType: String = ""
    override fun convert(helper: BaseViewHolder?, item: OrderEntity.Data.Order.OrderDetail?) {
        Glide.with(mContext).load("http://cdn.shop.example/" + item?.imageUrl)
            .into(helper?.getView(R.id.iv_order_product) as ImageView)
        helper.setText(R.id.tv_product_name, item?.itemTitle)
        helper.setText(R.id.tv_num, "x " + item?.quantity)

        // This is an exact string match, so any other rule, including null, shows the unit price;
        // for example, unitPrice 12.5 gives "￥12.5".
        if(item?.activityRules=="买一赠一"){
            helper?.setText(R.id.tv_moeny,"买赠")
        }else{
            helper?.setText(R.id.tv_moeny,"￥"+item?.unitPrice)
        }
        helper.getView<RecyclerView>(R.id.rec_give).layoutManager = LinearLayoutManager(mContext,
            LinearLayoutManager.VERTICAL,false)
        // A new nested adapter is built on each bind, so a recycled row never keeps the gifts of
        // an earlier line.
        var adapter=OrderGiveProductAdapter()
        helper.getView<RecyclerView>(R.id.rec_give).adapter = adapter
        adapter.setNewData(item?.giftComm)

        // delivery type "7" marks a flash-sale order
        when(deliveryType){
            "7"->{
                helper.setText(R.id.tv_product_tag,"[秒杀]")
                // In this library, setGone with true makes the view visible and false hides it.
                helper.setGone(R.id.tv_product_tag,true)
            }
            else->{
                helper.setGone(R.id.tv_product_tag,false)

            }

        }
    }

    fun setDeliveryType(deliveryType: String){
        this.deliveryType = deliveryType
    }
}
