/*
 * Binds one group-buy offer per row, showing the product thumbnail, name, size, how many members
 * are still missing, the price and a remaining-time text that is written once. Each bind also
 * builds a nested horizontal avatar list. It is fed to a HeadImageAdapter as the joined members'
 * avatar URLs followed by blank slots. Taps on the check-all button reach the host through the
 * adapter's child-click listener.
 */
package com.company.xiaojiuwo.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.groupbuy.GroupBuyInstanceEntity
import com.company.xiaojiuwo.utils.TimeUtils

class GroupBuyTopAdapter constructor() :BaseQuickAdapter<GroupBuyInstanceEntity.Data.Datas, BaseViewHolder>(R.layout.item_group_buy_top){
    override fun convert(helper: BaseViewHolder?, item: GroupBuyInstanceEntity.Data.Datas) {
        // The thumbnail path is appended to a fixed host prefix without adding a separator.
        Glide.with(mContext).load("http://mall.shop.example/"+item.thumbPhoto).into(helper?.getView<View>(R.id.iv_head) as ImageView)
        helper.setText(R.id.tv_name,item.commodityName)
        helper.setText(R.id.tv_commdity_size,"1*"+item!!.commoditySize)
        helper.setText(R.id.tv_surplus,"还差"+item!!.surplus+"人")
        helper.setText(R.id.count_down,"￥"+item.activityPrice)
        val rvContainer = helper.getView<RecyclerView>(R.id.rv_container)
        rvContainer.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        // A new avatar adapter and list are made on every bind, so a recycled row never keeps the
        // previous offer's avatars.
        val headAdapter by lazy { HeadImageAdapter() }
        rvContainer.adapter = headAdapter
        val list = mutableListOf<String>()
        list.clear()
        list.addAll(item.avatarUrl)
        // one empty entry per missing member, shown as the default avatar
        for (i in 1..item.surplus){
            list.add("")
        }
        // For example, two avatar URLs and a surplus of 3 give five entries, the last three blank.
        // A surplus of 0 or less adds none.
        headAdapter.setNewData(list)
        // This is set once per bind; no timer refreshes it in this adapter.
        val residueTime = TimeUtils.cutTimeLimit(item.residueTime)
        helper?.apply {
            setText(R.id.tv_residue_time, "${TimeUtils.numberFormat(residueTime[0])}:" +
                    "${TimeUtils.numberFormat(residueTime[1])}:" +
                    TimeUtils.numberFormat(residueTime[2])
            )
        }
        helper.addOnClickListener(R.id.bt_check_all)
    }

}
