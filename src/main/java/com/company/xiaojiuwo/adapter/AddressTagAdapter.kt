/*
 * Renders address tags as TextViews in a FlowLayout and highlights one of them; each data pair
 * supplies its label through first, and this file reads nothing else from the pair.
 */
package com.company.xiaojiuwo.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.views.flow.FlowLayout
import com.company.xiaojiuwo.views.flow.TagAdapter

/**
 * 地址标签（家、公司…）。currentPosition 为选中的标签，改后 notifyDataChanged 重画
 */
class AddressTagAdapter(datas: Array<Pair<String, Int>>) : TagAdapter<Pair<String, Int>>(datas) {
    /**
     * Index of the highlighted tag, 0 by default; changing it does not redraw, so the caller must
     * trigger a refresh afterwards.
     */
    var currentPosition = 0

    override fun getView(parent: FlowLayout?, position: Int, t: Pair<String, Int>?): View? {
        val tv = LayoutInflater.from(parent?.context).inflate(R.layout.item_address_tag, parent, false) as TextView
        tv.text = t?.first
        val selected = position == currentPosition
        tv.setBackgroundResource(if (selected) R.drawable.to_pay_select_tag else R.drawable.shape_bbbbbb_)
        tv.setTextColor(tv.resources.getColor(if (selected) R.color.color_0085f6 else R.color.white))
        return tv
    }
}
