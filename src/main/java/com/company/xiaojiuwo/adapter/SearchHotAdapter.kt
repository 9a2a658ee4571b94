/*
 * Turns each hot or history search entry into a TextView for a FlowLayout that shows its
 * seekContent; there is no selection state, so all tags look the same.
 */
package com.company.xiaojiuwo.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.HotAndrHistorySearchEntity
import com.company.xiaojiuwo.views.flow.FlowLayout
import com.company.xiaojiuwo.views.flow.TagAdapter

/**
 * 热门搜索、历史搜索的标签
 */
class SearchHotAdapter(datas: List<HotAndrHistorySearchEntity.Data.Seek>) :
    TagAdapter<HotAndrHistorySearchEntity.Data.Seek>(datas) {

    override fun getView(parent: FlowLayout?, position: Int, t: HotAndrHistorySearchEntity.Data.Seek?): View? {
        // A new view is inflated on every call, and a null entry gives empty text.
        val tv = LayoutInflater.from(parent?.context).inflate(R.layout.item_search_hot, parent, false) as TextView
        tv.text = t?.seekContent
        return tv
    }
}
