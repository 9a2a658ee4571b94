/*
 * Message-center screen: its rows open the UnicornManager service page or
 * NotificationListActivity, and the toolbar back button finishes it.
 */
package com.company.xiaojiuwo.ui.news

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.unicorn.UnicornManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.views.ToolBar

class NewsActivity: BaseActivity() {
    override fun setContentView(): Int = R.layout.activity_news

    override fun init() {

    }

    override fun setListener() {
        super.setListener()
        findViewById<ToolBar>(R.id.toolbar).setOnBackClickListener {
            finish()
        }

        findViewById<RelativeLayout>(R.id.rel_serve).setOnClickListener {
            UnicornManager.openServicePage(this, "客服", "NewsActivity",
                    "消息中心", null)
        }

        findViewById<RelativeLayout>(R.id.rel_notification).setOnClickListener {
            startActivity(Intent(this,NotificationListActivity::class.java))
        }
    }

    /**
     * This runs on every resume, not once in init. Coming back from the list, which sets the
     * "notification" flag to false after a fetch, therefore hides the dot and updates the
     * last-message preview.
     */
    override fun onResume() {
        super.onResume()
        findViewById<TextView>(R.id.tv_content).text = UnicornManager.getLastMessage()
        findViewById<View>(R.id.notificationPoint).visibility = if(SPUtils.getInstance().getBoolean("notification")) View.VISIBLE else View.GONE
    }
}
