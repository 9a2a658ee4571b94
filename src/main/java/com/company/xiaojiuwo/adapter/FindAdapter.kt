/*
 * Binds an activity row: a banner image and, below it, a horizontal FindItemAdapter list holding
 * the activity's commodities plus one trailing entry with an empty name. A click on the banner, or
 * on any cell of the inner list including that trailing entry, opens FindActiveListActivity with
 * this activity's id as "activityId".
 */
package com.company.xiaojiuwo.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.FindListEntity
import com.company.xiaojiuwo.ui.find.FindActiveListActivity

class FindAdapter : BaseQuickAdapter<FindListEntity.Data.Activity, BaseViewHolder>(R.layout.item_find) {
    override fun convert(helper: BaseViewHolder?, item: FindListEntity.Data.Activity?) {
        Glide.with(mContext).load("http://shop.example/" + item?.activityPhoto).into(helper?.getView<ImageView>(R.id.iv_bottom) as ImageView)
        // The cast is to a nullable type, so the two rc assignments that follow are skipped if the
        // view is missing.
        val rc = helper.getView(R.id.rc_find_item) as RecyclerView?
        rc?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        val adapter = FindItemAdapter()
        rc?.adapter = adapter
        // The commodities are copied into a fresh list so the trailing entry is never added to the
        // entity's own list. A null item or a null commodityList leaves only that entry.
        val list = ArrayList<FindListEntity.Data.Activity.Commodity>()
        if (item != null) {
            item.commodityList?.let {
                list.addAll(it)
            }
        }
        // Trailing placeholder entry (empty name) rendered as the "more" cell
        list.add(
                FindListEntity.Data.Activity.Commodity(
                        "", "", listOf(), "", "", "", -1, false,
                        "", "", ""
                )
        )
        adapter.setNewData(list)
        // Both listeners capture this row's item, so a recycled holder gets listeners for the new
        // activity on each bind.
        helper.getView<View>(R.id.iv_bottom).setOnClickListener {
            mContext.startActivity(
                    Intent(mContext, FindActiveListActivity::class.java).putExtra("activityId", item?.id)
            )
        }
        // The position is not used: every cell, product or trailing, opens the same activity list.
        adapter.setOnItemClickListener { adapter, view, position ->
            mContext.startActivity(
                    Intent(mContext, FindActiveListActivity::class.java).putExtra("activityId", item?.id)
            )
        }
    }

}
