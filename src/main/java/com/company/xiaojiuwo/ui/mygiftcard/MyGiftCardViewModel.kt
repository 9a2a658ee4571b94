/*
 * Bridges the gift-card screens to the network layer. Each method turns its request bean into a
 * JSON string with a new Gson instance and returns the LiveData that Api.api produces for the
 * matching call. The view model keeps no state, so callers observe the returned LiveData for the
 * result.
 */
package com.company.xiaojiuwo.ui.mygiftcard

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.entity.BaseResponseEntity
import com.company.xiaojiuwo.entity.MyGiftCodeDetailEntity
import com.company.xiaojiuwo.entity.MyGiftDetailNewEntity
import com.company.xiaojiuwo.entity.MyGiftEntity
import com.company.xiaojiuwo.net.Api
import com.google.gson.Gson

class MyGiftCardViewModel : ViewModel() {
    /**
     * The list fragment calls this once per page, and the bean's state and pageNo go straight into
     * the JSON.
     */
    fun myGiftCardList(dataBean: MyGiftCardListBean): LiveData<MyGiftEntity> {
        return Api.api.myGiftCardList(Gson().toJson(dataBean))
    }

    fun giftCardDetail(dataBean: MyGiftCardDetailBean): LiveData<MyGiftDetailNewEntity> {
        return Api.api.giftCardDetail(Gson().toJson(dataBean))
    }

    fun isCreateCode(dataBean: MyGiftCardCheckCodeBean): LiveData<BaseResponseEntity> {
        return Api.api.isCreateCode(Gson().toJson(dataBean))
    }

    fun createBlessing(dataBean: MyGiftCardBlessingBean): LiveData<BaseResponseEntity> {
        return Api.api.createBlessing(Gson().toJson(dataBean))
    }

    fun giftCardList(dataBean: MyGiftCardCodeBean): LiveData<MyGiftCodeDetailEntity> {
        return Api.api.giftCardList(Gson().toJson(dataBean))
    }


}
