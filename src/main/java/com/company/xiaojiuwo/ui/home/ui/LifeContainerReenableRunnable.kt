package com.company.xiaojiuwo.ui.home.ui

import androidx.constraintlayout.widget.ConstraintLayout

import com.company.xiaojiuwo.R

/** 与 [LifeContainerClickListener] 里 ``postDelayed`` 对应：延时后恢复生活专区的可点击状态。 */
internal class LifeContainerReenableRunnable(
    private val listener: LifeContainerClickListener,
) : Runnable {
    /**
     * Looks the container up again when it runs, so it acts on the fragment's view at that moment;
     * once that view is destroyed there is nothing to re-enable.
     */
    override fun run() {
        val fragment = listener.fragment
        val container =
            fragment.view?.findViewById<ConstraintLayout>(
                R.id.ll_life_container,
            ) ?: return
        container.isClickable = true
    }
}
