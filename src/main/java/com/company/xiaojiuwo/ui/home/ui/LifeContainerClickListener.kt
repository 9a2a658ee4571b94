/*
 * Handles taps on the life-section container. It disables further clicks, schedules
 * LifeContainerReenableRunnable to restore them after 2000 ms, and opens FindActiveListActivity
 * with a fixed activityId extra.
 */
package com.company.xiaojiuwo.ui.home.ui

import android.content.Intent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.find.FindActiveListActivity

/** 生活专区点击：2 秒内禁止重复点击，并打开活动列表。 */
internal class LifeContainerClickListener(
    val fragment: HomeFragment,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val container = fragment.requireView().findViewById<ConstraintLayout>(R.id.ll_life_container)
        // Clearing this before starting the activity stops a second tap in the 2 s window from
        // opening a duplicate screen.
        container.isClickable = false
        container.postDelayed(
            LifeContainerReenableRunnable(this@LifeContainerClickListener),
            2000,
        )
        fragment.startActivity(
            Intent(fragment.requireActivity(), FindActiveListActivity::class.java).putExtra(
                "activityId",
                "fa5689c1c6d34c5aba7f85544a9a1a09",
            ),
        )
    }
}
