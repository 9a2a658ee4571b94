/*
 * Bridges cart screens to Api.api: each method takes a request bean and returns the LiveData that
 * Api.api gives back. Every call except isSelect serializes its bean with a fresh Gson into a JSON
 * string, so the bean's property names become the JSON keys. isSelect instead passes
 * shoppingCartId and type as two separate arguments. ShoppingCarCountBean feeds both the total
 * count and the list query, and no state is kept between calls.
 */
package com.company.xiaojiuwo.ui.shoppingcar

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.BaseResponseEntity
import com.company.xiaojiuwo.entity.ShoppingCarAddRemoveDeleteBean
import com.company.xiaojiuwo.entity.ShoppingCarCountEntity
import com.company.xiaojiuwo.entity.ShoppingCarListEntity
import com.company.xiaojiuwo.net.Api
import com.google.gson.Gson

class ShoppingCarViewModel : ViewModel() {


    /**
     * 添加至购物车
     */
    fun addToShoppingCar(dataBean : AddShoppingCarBean) : LiveData<BaseResponseEntity> {
        return Api.api.addToShoppingCar(Gson().toJson(dataBean))
    }


    /**
     * 获取购物车数量
     */
    fun getShoppingCarTotalCount(dataBean: ShoppingCarCountBean) : LiveData<ShoppingCarCountEntity> {
        return Api.api.getShoppingCarTotalCount(Gson().toJson(dataBean))
    }


    /**
     * 获取购物车列表
     */
    fun shoppingCarQuery(dataBean: ShoppingCarCountBean) : LiveData<ShoppingCarListEntity> {
        return Api.api.shoppingCarQuery(Gson().toJson(dataBean))
    }

    /**
     * 商品加减
     */
    fun removeProduct(dataBean: ShoppingCarAddRemoveDeleteBean) : LiveData<BaseResponseEntity> {
        return Api.api.removeProduct(Gson().toJson(dataBean))
    }

    /**
     * 选中或者取消选中
     */
    fun isSelect(dataBean: ShoppingCarSelectBean) : LiveData<BaseResponseEntity> {
        return Api.api.isSelect(dataBean.shoppingCartId,dataBean.type)
    }
}
