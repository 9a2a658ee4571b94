/*
 * Places children in rows from left to right, starting a new row when the next child would pass
 * the width inside padding. onMeasure does all the placement and saves each child's left and top
 * in lefts and tops; onLayout only applies them and gives unplaced children zero size. While limit
 * is on, placement stops at the first child that would open row four, and isOverFlow is set.
 * setLimit re-runs layout.
 */
package com.company.xiaojiuwo.views.flow

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * 流式布局：子View从左到右排列，放不下就换行。
 * 收起(isLimit)时只显示前 LIMIT_LINES 行，超出的行数由 isOverFlow 表示。
 */
open class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    private var limit = true
    /**
     * A -1 in lefts marks a child with no position: gone, past the row limit, or added since the
     * last measure.
     */
    private var lefts = IntArray(0)
    private var tops = IntArray(0)

    /** 收起状态 */
    val isLimit get() = limit

    /** 内容超出收起时显示的行数 */
    var isOverFlow = false
        private set

    fun setLimit(limit: Boolean) {
        this.limit = limit
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // With an unbounded width, nothing wraps.
        val maxWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        lefts = IntArray(childCount) { -1 }
        tops = IntArray(childCount)
        var x = 0
        var y = 0
        var lineHeight = 0
        var lines = 1
        var usedWidth = 0
        var usedHeight = 0
        isOverFlow = false
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // The x > 0 test keeps a child wider than the row alone on its own row instead of
            // wrapping before it. With maxWidth 300, x 250 and w 80, the child moves to row two.
            if (x > 0 && x + w > maxWidth) {
                lines++
                x = 0
                y += lineHeight
                lineHeight = 0
            }
            // This is checked after the wrap, so the cut falls on the first child of row four.
            if (limit && lines > LIMIT_LINES) {
                isOverFlow = true
                break
            }
            lefts[i] = paddingLeft + x + lp.leftMargin
            tops[i] = paddingTop + y + lp.topMargin
            x += w
            lineHeight = maxOf(lineHeight, h)
            usedWidth = maxOf(usedWidth, x)
            // lineHeight only grows within a row, so this is the bottom of the lowest row so far.
            usedHeight = y + lineHeight
        }
        setMeasuredDimension(
            resolveSize(usedWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(usedHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (i >= lefts.size || lefts[i] < 0) child.layout(0, 0, 0, 0)
            else child.layout(lefts[i], tops[i], lefts[i] + child.measuredWidth, tops[i] + child.measuredHeight)
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?) = MarginLayoutParams(context, attrs)

    override fun generateLayoutParams(p: LayoutParams?) = MarginLayoutParams(p)

    override fun generateDefaultLayoutParams() = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun checkLayoutParams(p: LayoutParams?) = p is MarginLayoutParams

    companion object {
        const val LIMIT_LINES = 3
    }
}
