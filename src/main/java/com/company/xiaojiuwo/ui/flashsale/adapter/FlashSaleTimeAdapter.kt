/*
 * Binds the row of time phases, showing each phase's begin time and a state label from
 * TimeUtils.currentTime. A result of -1, 0 or 1 maps to the upcoming, ongoing or ended label, and
 * anything else gives an empty label. setSelectedId stores the highlighted phase ID and the
 * current time that rows bound afterwards are compared against.
 */
package com.company.xiaojiuwo.ui.flashsale.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.flashsale.entity.response.FlashSaleActivityListEntity
import com.company.xiaojiuwo.utils.TimeUtils

//时间项目表 Adapter
class FlashSaleTimeAdapter: BaseQuickAdapter<FlashSaleActivityListEntity.Data.Phase,BaseViewHolder>(R.layout.item_flash_sale_time) {

    private var selectedPhaseId = "" //已选择中的分段ID
    private var nowTime = ""

    override fun convert(helper: BaseViewHolder?, item: FlashSaleActivityListEntity.Data.Phase) {
        helper?.setText(R.id.tv_time,item.beginTime)
        var currentTime = TimeUtils.currentTime(item.beginTime,item.endTime,nowTime)
        var text = when (currentTime) {
            -1 -> "即将开始"
            0 -> "进行中"
            1 -> "已结束"
            else -> ""
        }
        helper?.setText(R.id.tv_time_state,text)
        // Both branches set every colour and background, so a recycled view never keeps the
        // previous row's highlight.
        if(selectedPhaseId == item.phaseId){
            helper?.setTextColor(R.id.tv_time,mContext.resources.getColor(R.color.color_DF0000))
            helper?.setTextColor(R.id.tv_time_state,mContext.resources.getColor(R.color.white))
            helper?.setBackgroundRes(R.id.tv_time_state,R.drawable.shape_flash_sale_time)
        }else{
            helper?.setTextColor(R.id.tv_time,mContext.resources.getColor(R.color.color_666666))
            helper?.setTextColor(R.id.tv_time_state,mContext.resources.getColor(R.color.color_666666))
            helper?.setBackgroundRes(R.id.tv_time_state,R.color.transparent)
        }
    }

    public fun setSelectedId(phaseId: String,nowTime: String){
        this.selectedPhaseId = phaseId
        this.nowTime = nowTime
    }
}
