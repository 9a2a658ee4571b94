/*
 * Forwards each product-screen request to the shared Api.api service and returns the LiveData it
 * gives back, so the caller gets its result by observing that LiveData. Most methods first turn
 * their request bean into a JSON string with Gson. evaluateList and getMerchantList instead pass
 * single fields of the bean, the two coupon methods pass the bean object itself, and productFilter
 * takes no input. The view model holds no fields, so no call depends on an earlier one.
 */
package com.company.xiaojiuwo.ui.productlist.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.BaseResponseEntity
import com.company.xiaojiuwo.entity.CouponListEntity
import com.company.xiaojiuwo.entity.MineOrderTotalCountEntity
import com.company.xiaojiuwo.entity.ProductCouponListEntity
import com.company.xiaojiuwo.entity.ProductDetailEntity
import com.company.xiaojiuwo.entity.ProductEvaluationEntity
import com.company.xiaojiuwo.entity.ProductFilterEntity
import com.company.xiaojiuwo.entity.ProductListEntity
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.category.Product
import com.company.xiaojiuwo.ui.productlist.entity.request.AddAtonceBean
import com.company.xiaojiuwo.ui.productlist.entity.request.AddUserShopCommBean
import com.company.xiaojiuwo.ui.productlist.entity.request.CouponCommodityAcquireBean
import com.company.xiaojiuwo.ui.productlist.entity.request.EvaluateListBean
import com.company.xiaojiuwo.ui.productlist.entity.request.LimitCommNumBean
import com.company.xiaojiuwo.ui.productlist.entity.request.MerchantListBean
import com.company.xiaojiuwo.ui.productlist.entity.request.ProductCollectBean
import com.company.xiaojiuwo.ui.productlist.entity.request.ProductCouponListBean
import com.company.xiaojiuwo.ui.productlist.entity.request.ProductDetailBean
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopListEntity
import com.google.gson.Gson

class ProductViewModel:ViewModel() {

    /**
     * The category Product bean is serialized whole, so every one of its fields goes into the JSON
     * string.
     */
    fun productList(dataBean: Product): LiveData<ProductListEntity> = Api.api.productList(Gson().toJson(dataBean))
    fun productDetail(dataBean: ProductDetailBean): LiveData<ProductDetailEntity> = Api.api.pruductDeatil(Gson().toJson(dataBean))
    /**
     * Paging is driven by the caller: pageNo and pageSize come straight from the bean, along with
     * commodityId.
     */
    fun evaluateList(dataBean: EvaluateListBean): LiveData<ProductEvaluationEntity> = Api.api.evaluateList(dataBean.commodityId,dataBean.pageNo,dataBean.pageSize)
    fun productFilter(): LiveData<ProductFilterEntity> = Api.api.productFilter()
    /**
     * The reply is typed as MineOrderTotalCountEntity, not BaseResponseEntity like the other write
     * calls.
     */
    fun collect(dataBean: ProductCollectBean): LiveData<MineOrderTotalCountEntity> = Api.api.collect(Gson().toJson(dataBean))
    fun addAtonce(dataBean: AddAtonceBean): LiveData<BaseResponseEntity> = Api.api.addAtonce(Gson().toJson(dataBean))
    fun limitCommNum(dataBean: LimitCommNumBean): LiveData<BaseResponseEntity> = Api.api.limitCommNum(Gson().toJson(dataBean))
    fun addUserShopComm(addUserShopCommBean: AddUserShopCommBean): LiveData<BaseResponseEntity> = Api.api.addUserShopComm(Gson().toJson(addUserShopCommBean))
    /**
     * Unlike the JSON-string calls, the bean is handed to Api.api as an object.
     */
    fun couponCommodityList(dataBean: ProductCouponListBean): LiveData<ProductCouponListEntity> = Api.api.couponCommodityList(dataBean)
    fun couponCommodityAcquire(dataBean: CouponCommodityAcquireBean): LiveData<CouponListEntity> = Api.api.couponCommodityAcquire(dataBean)
    /**
     * The city id, longitude, latitude and commodity id are passed as four separate arguments.
     */
    fun getMerchantList(dataBean: MerchantListBean): LiveData<ShopListEntity> = Api.api.getMerchantList(dataBean.shopCityId,dataBean.longitude,dataBean.latitude,dataBean.commodityId)
}
