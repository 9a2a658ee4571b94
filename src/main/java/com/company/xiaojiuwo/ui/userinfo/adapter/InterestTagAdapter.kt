/*
 * Turns each string of the array into a TextView tag for FlowLayout.
 */
package com.company.xiaojiuwo.ui.userinfo.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.views.flow.FlowLayout
import com.company.xiaojiuwo.views.flow.TagAdapter

class InterestTagAdapter(datas: Array<String>) : TagAdapter<String>(datas) {

    override fun getView(parent: FlowLayout?, position: Int, t: String?): View? {
        // With attachToRoot false, parent only supplies layout params and the view returns
        // unattached; a non-TextView layout root makes the cast throw.
        val tvTagItem =
            LayoutInflater.from(parent?.context).inflate(R.layout.item_interest_tag, parent, false) as TextView
        tvTagItem.text = t
        return tvTagItem
    }
}
