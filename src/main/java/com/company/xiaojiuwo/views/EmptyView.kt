/*
 * Builds in code a full-size, centred vertical column of image, grey text and an outlined blue
 * button. Each setter returns the view so calls can be chained, and the button stays hidden until
 * setButtonEnable shows it.
 */
package com.company.xiaojiuwo.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 列表为空时显示：图片、文字和一个可选按钮
 */
open class EmptyView(context: Context) : LinearLayout(context) {

    private val image = ImageView(context)
    private val text = TextView(context)
    private val button = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // One 15dp unit sets all spacing: four units above and below the whole view, one around
        // the text, and inside the button two units wide by a third of a unit high.
        val pad = Utils.dp2px(context, 15f)
        setPadding(pad, pad * 4, pad, pad * 4)
        text.setTextColor(Color.parseColor("#999999"))
        text.setPadding(0, pad, 0, pad)
        button.setTextColor(Color.parseColor("#0085F6"))
        button.setPadding(pad * 2, pad / 3, pad * 2, pad / 3)
        // The border is a 2px stroke in the button's own text colour.
        button.background = GradientDrawable().apply { setStroke(2, Color.parseColor("#0085F6")); cornerRadius = pad.toFloat() }
        button.visibility = View.GONE
        addView(image)
        addView(text)
        addView(button)
    }

    fun setEmptyText(emptyText: String): EmptyView {
        text.text = emptyText
        return this
    }

    fun setImage(resId: Int): EmptyView {
        image.setImageResource(resId)
        return this
    }

    /**
     * The text and listener are set even when enable is false.
     */
    fun setButtonEnable(enable: Boolean, buttonText: String, listener: OnClickListener): EmptyView {
        button.visibility = if (enable) View.VISIBLE else View.GONE
        button.text = buttonText
        button.setOnClickListener(listener)
        return this
    }
}
