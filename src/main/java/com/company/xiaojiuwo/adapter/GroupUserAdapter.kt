/*
 * Binds one group member per row as a circular avatar, falling back to the bundled person icon,
 * and marks the group owner.
 */
package com.company.xiaojiuwo.adapter

import android.view.View
import android.widget.ImageView
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.groupbuyorder.GroupUserEntity

class GroupUserAdapter : BaseQuickAdapter<GroupUserEntity, BaseViewHolder>(R.layout.item_group_user) {
    override fun convert(helper: BaseViewHolder?, item: GroupUserEntity) {
        // TextUtils.isEmpty is true for both null and "", so either gives the default icon.
        if (!TextUtils.isEmpty(item.avatarUrl)) {
            Glide.with(mContext).load(item.avatarUrl).
                apply(RequestOptions.bitmapTransform(CircleCrop())).into(helper?.getView<View>(R.id.iv_head) as ImageView)
        }else{
            Glide.with(mContext).load(R.mipmap.icon_person).
                apply(RequestOptions.bitmapTransform(CircleCrop())).into(helper?.getView<View>(R.id.iv_head) as ImageView)
        }
       // The owner tag shows only when creater equals 1; any other value hides it as GONE.
       helper?.setGone(R.id.tv_group_owner,item.creater == 1)
    }
}
