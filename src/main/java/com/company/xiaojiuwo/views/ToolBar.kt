/*
 * Builds a title bar in code: a square back icon at the start and a centred title taken from the
 * layout's title attribute. Clicks on the icon call whatever setOnBackClickListener last stored,
 * and do nothing before one is set.
 */
package com.company.xiaojiuwo.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.company.xiaojiuwo.R

/**
 * 标题栏：左边返回键，中间标题（布局里 app:title）
 */
class ToolBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val tvTitle = TextView(context)
    private var onBack: (() -> Unit)? = null

    init {
        // 44dp is both the minimum bar height and the icon's square size; 12dp of padding on each
        // side leaves 20dp for the image.
        val size = Utils.dp2px(context, 44f)
        val pad = Utils.dp2px(context, 12f)
        minimumHeight = size
        addView(ImageView(context).apply {
            setImageResource(R.mipmap.back)
            setPadding(pad, pad, pad, pad)
            setOnClickListener { onBack?.invoke() }
        }, LayoutParams(size, size, Gravity.START or Gravity.CENTER_VERTICAL))
        tvTitle.setTextColor(Color.parseColor("#333333"))
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        addView(tvTitle, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // A missing title attribute gives null, which shows as empty text.
        context.obtainStyledAttributes(attrs, R.styleable.ToolBar).apply {
            tvTitle.text = getString(R.styleable.ToolBar_title)
            recycle()
        }
    }

    fun setOnBackClickListener(listener: () -> Unit) {
        onBack = listener
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }
}
