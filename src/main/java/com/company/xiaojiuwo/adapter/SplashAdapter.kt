/*
 * Supplies the fixed guide pages, one for each entry in colors; each page shows only a background
 * color and takes no data list.
 */
package com.company.xiaojiuwo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R

/**
 * 引导页三页，底色与各页状态栏颜色一致
 */
class SplashAdapter : RecyclerView.Adapter<SplashAdapter.Holder>() {
    private val colors = arrayOf(R.color.color_43b2ff, R.color.color_d162d1, R.color.color_f98069)

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_splash, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // position runs from 0 up to colors.size, which matches getItemCount, so each page takes
        // the color at its own index.
        holder.itemView.setBackgroundResource(colors[position])
    }

    override fun getItemCount() = colors.size
}
