/*
 * Binds each flash-sale product row and sets its buy button from the current phase's time window.
 * Call setTimeData with a non-null phase before rows bind, because convert reads phaseData with
 * !!. A TimeUtils.currentTime result of -1 or 1 gives the not-started or ended button. Any other
 * result gives the grab-now button, and userLimit picks its background.
 */
package com.company.xiaojiuwo.ui.flashsale.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.flashsale.entity.response.FlashSaleActivityListEntity
import com.company.xiaojiuwo.utils.TimeUtils

//正在抢购 商品信息
class FlashSaleAdapter: BaseQuickAdapter<FlashSaleActivityListEntity.Data.Activity, BaseViewHolder>(R.layout.item_flash_sale) {
    /**
     * Shared by every row, so a new phase or time shows only on rows bound after setTimeData.
     */
    private var phaseData: FlashSaleActivityListEntity.Data.Phase? = null
    private var nowTime: String = ""

    override fun convert(helper: BaseViewHolder?, item: FlashSaleActivityListEntity.Data.Activity) {
        Glide.with(mContext)
            .load("http://images.shop.example/${item.commodityThumb}")
            .into(helper?.getView(R.id.iv_icon) as ImageView)
        helper.setText(R.id.tv_title,item.commodityName)
        helper.setText(R.id.tv_money,"￥${item.activityPrice}")
        helper.setText(R.id.tv_price,"￥${item.commodityPrice}")
        helper.setText(R.id.tv_number,"${item.commoditySize}x1")
        var voucherOriginalP = helper.getView(R.id.tv_price) as TextView
        // Sets tv_price's paint flags so the regular price is drawn struck through next to the
        // activity price.
        voucherOriginalP.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        (helper.getView(R.id.progressbar) as ProgressBar).progress = item.saleRate.toInt()
        // Uses the same toInt value as the progress bar, so the bar and the sold label always
        // agree.
        helper.setText(R.id.tv_progressbar,"已售${item.saleRate.toInt()}%")
        // Hides tv_vip when userLimit is "0", the same case that gets the vip button background
        // below.
        helper.setGone(R.id.tv_vip,item.userLimit == "0")

        val time = TimeUtils.currentTime(phaseData!!.beginTime,phaseData!!.endTime,nowTime)
        when (time) {
            -1 ->{
                helper.setText(R.id.btn_but,"未开始")
                helper.setBackgroundRes(R.id.btn_but,R.drawable.shape_flash_sale_button_end_bg)
            }
            1 ->{
                helper.setText(R.id.btn_but,"已结束")
                helper.setBackgroundRes(R.id.btn_but,R.drawable.shape_flash_sale_button_end_bg)
            }
            else ->{
                if(item.userLimit == "0"){
                    helper.setBackgroundRes(R.id.btn_but,R.drawable.shape_flash_sale_button_vip_bg)
                    helper.setText(R.id.btn_but,"马上抢")
                }else{
                    helper.setBackgroundRes(R.id.btn_but,R.drawable.shape_flash_sale_button_bg)
                    helper.setText(R.id.btn_but,"马上抢")
                }
            }
        }
    }

    public fun setTimeData(phaseData: FlashSaleActivityListEntity.Data.Phase?,nowTime: String){
        this.phaseData = phaseData
        this.nowTime = nowTime
    }
}
