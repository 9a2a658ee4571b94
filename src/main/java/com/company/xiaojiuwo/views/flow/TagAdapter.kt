/*
 * Holds tag data for TagFlowLayout and builds one view per item through getView. The layout
 * installs onChanged, so notifyDataChanged and setSelectedList make it rebuild every tag.
 */
package com.company.xiaojiuwo.views.flow

import android.view.View

/**
 * TagFlowLayout 的数据和每个标签的View
 */
abstract class TagAdapter<T>(private var datas: List<T>) {

    constructor(datas: Array<T>) : this(datas.toList())

    /** 预先选中的位置，notifyDataChanged 后生效 */
    internal var selectedList: Set<Int> = emptySet()
    internal var onChanged: (() -> Unit)? = null

    internal val count get() = datas.size

    fun getItem(position: Int): T = datas[position]

    /**
     * Does not notify; call notifyDataChanged to show the new list.
     */
    fun setData(datas: List<T>) {
        this.datas = datas
    }

    fun setSelectedList(set: Set<Int>) {
        selectedList = set
        notifyDataChanged()
    }

    fun notifyDataChanged() {
        onChanged?.invoke()
    }

    internal fun createView(parent: FlowLayout, position: Int) = getView(parent, position, datas[position])

    abstract fun getView(parent: FlowLayout?, position: Int, t: T?): View?
}
