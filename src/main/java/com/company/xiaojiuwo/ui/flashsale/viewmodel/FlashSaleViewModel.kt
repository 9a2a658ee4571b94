package com.company.xiaojiuwo.ui.flashsale.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.flashsale.entity.request.FlashSaleActivityDetailBean
import com.company.xiaojiuwo.ui.flashsale.entity.request.FlashSaleActivityHotListBean
import com.company.xiaojiuwo.ui.flashsale.entity.request.FlashSaleActivityListBean
import com.company.xiaojiuwo.ui.flashsale.entity.request.FlashSaleCommitOrderBean
import com.company.xiaojiuwo.ui.flashsale.entity.response.FlashSaleActivityDetailEntity
import com.company.xiaojiuwo.ui.flashsale.entity.response.FlashSaleActivityHotListEntity
import com.company.xiaojiuwo.ui.flashsale.entity.response.FlashSaleActivityListEntity
import com.company.xiaojiuwo.ui.topay.PayEntity
import com.google.gson.Gson

/**
 * 秒杀活动
 */

class FlashSaleViewModel : ViewModel() {
    /**
     * 获取秒杀活动热点接口
     * @param dataBean FlashSaleActivityHotListBean
     * @return LiveData<FlashSaleActivityHotListEntity>
     */
    fun flashSaleActivityHotList(dataBean: FlashSaleActivityHotListBean): LiveData<FlashSaleActivityHotListEntity> = Api.api.flashSaleActivityHotList(dataBean)
    /**
     * 获取秒杀活动列表
     * @param dataBean FlashSaleActivityListBean
     * @return LiveData<FlashSaleActivityListEntity>
     */
    fun flashSaleActivityList(dataBean: FlashSaleActivityListBean): LiveData<FlashSaleActivityListEntity> = Api.api.flashSaleActivityList(dataBean)
    /**
     * 秒杀活动详情
     * @param dataBean FlashSaleActivityDetailBean
     * @return LiveData<FlashSaleActivityDetailEntity>
     */
    fun flashSaleActivityDetail(dataBean: FlashSaleActivityDetailBean): LiveData<FlashSaleActivityDetailEntity> = Api.api.flashSaleActivityDetail(dataBean)
    /**
     * 秒杀订单提交
     * @param dataBean FlashSaleCommitOrderBean
     * @return LiveData<PayEntity>
     */
    fun flashSaleCommitOrder(dataBean: FlashSaleCommitOrderBean): LiveData<PayEntity> = Api.api.commitOrder(Gson().toJson(dataBean))
}
