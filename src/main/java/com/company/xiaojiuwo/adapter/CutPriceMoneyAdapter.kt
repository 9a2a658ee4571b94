/*
 * Binds one help record per row: the avatar loaded from wxAvatarUrl as given, with no host prefix;
 * the user name; the time; and helpPrice wrapped in a currency prefix and a yuan suffix, so a
 * value of 5 reads "¥5元".
 */
package com.company.xiaojiuwo.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.ActivityHelpRecord

class CutPriceMoneyAdapter : BaseQuickAdapter<ActivityHelpRecord?, BaseViewHolder>(R.layout.item_cut_price_money) {
    override fun convert(helper: BaseViewHolder?, item: ActivityHelpRecord?) {
        Glide.with(mContext).load(item?.wxAvatarUrl).into(helper?.getView<ImageView>(R.id.iv_head) as ImageView)
        helper.setText(R.id.tv_name, item?.userName)
        helper.setText(R.id.tv_time, item?.create_time)
        helper.setText(R.id.tv_money, "¥" + item?.helpPrice.toString() + "元")
    }
}
