/*
 * Exposes the "mine" screen's network calls as LiveData. Every method forwards straight to Api.api
 * and returns its LiveData unchanged, and no state is kept between calls. findUserShop and
 * feedBack turn their bean into a JSON string with Gson first. walletInfo, walletOpen and
 * getUserAssetInfo pass the bean object as it is.
 */
package com.company.xiaojiuwo.ui.mine.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.BaseResponseEntity
import com.company.xiaojiuwo.entity.BaseResponseTwoEntity
import com.company.xiaojiuwo.entity.MineOrderTotalCountEntity
import com.company.xiaojiuwo.entity.WaitCommentEntity
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.common.entity.request.UserIdBean
import com.company.xiaojiuwo.ui.common.entity.request.UserIdStoreIdBean
import com.company.xiaojiuwo.ui.feedback.FeedbackBean
import com.company.xiaojiuwo.ui.mine.entity.request.FindUserShopBean
import com.company.xiaojiuwo.ui.mine.entity.response.FindUserShopEntity
import com.company.xiaojiuwo.ui.mine.entity.response.UserAssetInfoEntity
import com.company.xiaojiuwo.ui.mine.entity.response.VipTipInfoEntity
import com.company.xiaojiuwo.ui.mine.entity.response.WalletInfoEntity
import com.google.gson.Gson

/**
 * orderoverview and waitComment pass their params string through unchanged, so the caller must
 * build the request body itself.
 */
class MineViewModel : ViewModel() {

    //订单概览数据
    fun orderoverview(params: String): LiveData<MineOrderTotalCountEntity> = Api.api.orderoverview(params)

    //待评价商品
    fun waitComment(params: String): LiveData<WaitCommentEntity> = Api.api.waitComment(params)

    //获取钱包信息
    fun walletInfo(dataBean: UserIdBean): LiveData<WalletInfoEntity> =
        Api.api.walletInfo(dataBean)

    //开通钱包
    fun walletOpen(dataBean: UserIdBean): LiveData<BaseResponseTwoEntity> =
        Api.api.walletOpen(dataBean)

    //根据登录用户查询商户ID接口
    fun findUserShop(dataBean: FindUserShopBean): LiveData<FindUserShopEntity> =
        Api.api.findUserShop(Gson().toJson(dataBean))

    //用户账户查询接口
    fun getUserAssetInfo(dataBean: UserIdStoreIdBean): LiveData<UserAssetInfoEntity> =
        Api.api.getUserAssetInfo(dataBean)

    /*
    * 获取开通页内容
    * */
    fun getVipTipInfo(): LiveData<VipTipInfoEntity> =
        Api.api.getVipTipInfo()

    //意见反馈
    fun feedBack(dataBean: FeedbackBean): LiveData<BaseResponseEntity> =
        Api.api.feedBack(Gson().toJson(dataBean))
}
