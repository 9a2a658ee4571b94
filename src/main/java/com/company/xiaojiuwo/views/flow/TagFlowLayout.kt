/*
 * Flow layout whose children come from a TagAdapter and toggle their selection when tapped.
 * Setting an adapter unhooks the previous one's onChanged, hooks the new one and rebuilds. Each
 * rebuild drops all views and the current selection, keeping only the adapter's selectedList.
 */
package com.company.xiaojiuwo.views.flow

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * 可点击、可多选的标签流式布局；选中的标签 isSelected = true
 */
class TagFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FlowLayout(context, attrs) {

    fun interface OnSelectListener {
        fun onSelected(selectPosSet: Set<Int>)
    }

    fun interface OnTagClickListener {
        fun onTagClick(view: View, position: Int, parent: FlowLayout)
    }

    private var tagAdapter: TagAdapter<*>? = null
    private val selected = HashSet<Int>()
    private var onSelectListener: OnSelectListener? = null
    private var onTagClickListener: OnTagClickListener? = null

    var adapter: TagAdapter<*>?
        get() = tagAdapter
        /**
         * JvmName avoids a JVM signature clash with the setAdapter function.
         */
        @JvmName("setTagAdapter") set(value) = setAdapter(value)

    fun setAdapter(adapter: TagAdapter<*>?) {
        tagAdapter?.onChanged = null
        tagAdapter = adapter
        adapter?.onChanged = { changeAdapter() }
        changeAdapter()
    }

    fun setOnSelectListener(listener: OnSelectListener) {
        onSelectListener = listener
    }

    fun setOnTagClickListener(listener: OnTagClickListener) {
        onTagClickListener = listener
    }

    /**
     * 重新生成所有标签，选中状态回到 adapter 的 setSelectedList
     */
    private fun changeAdapter() {
        removeAllViews()
        selected.clear()
        val adapter = tagAdapter ?: return
        for (position in 0 until adapter.count) {
            // A null view skips its position, so child index and adapter position can differ.
            val view = adapter.createView(this, position) ?: continue
            if (position in adapter.selectedList) {
                selected.add(position)
                view.isSelected = true
            }
            view.setOnClickListener {
                // remove returns false when the position is absent, so this single line toggles
                // it.
                if (!selected.remove(position)) selected.add(position)
                view.isSelected = position in selected
                // Listeners get a copy, which later taps do not change.
                onSelectListener?.onSelected(HashSet(selected))
                onTagClickListener?.onTagClick(view, position, this)
            }
            addView(view)
        }
    }
}
