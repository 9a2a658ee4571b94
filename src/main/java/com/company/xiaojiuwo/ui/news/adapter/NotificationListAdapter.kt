/*
 * Binds each NotificationEntity into item_notification_list, putting createDate, title and content
 * into its three text views. With a null holder, the null-safe calls bind nothing.
 */
package com.company.xiaojiuwo.ui.news.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.news.entity.NotificationEntity

class NotificationListAdapter: BaseQuickAdapter<NotificationEntity,BaseViewHolder>(R.layout.item_notification_list) {
    override fun convert(helper: BaseViewHolder?, item: NotificationEntity?) {
        helper?.setText(R.id.tv_notification_time,item?.createDate)
        helper?.setText(R.id.notification_title,item?.title)
        helper?.setText(R.id.tv_notification_content,item?.content)
    }
}
